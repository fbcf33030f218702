package lorvaria.sdk.bean;

/**
 * 游戏角色信息,用于角色上报
 */
public class GDRole {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String zoneId;
    private String zoneName;
    private String vipLevel;
    private long roleCTime;
    private long roleLevelMTime;

    public GDRole(String roleId, String roleName, String roleLevel, String zoneId, String zoneName, String vipLevel, long roleCTime, long roleLevelMTime) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.vipLevel = vipLevel;
        this.roleCTime = roleCTime;
        this.roleLevelMTime = roleLevelMTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public long getRoleLevelMTime() {
        return roleLevelMTime;
    }
}
