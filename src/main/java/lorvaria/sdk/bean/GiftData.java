package lorvaria.sdk.bean;

/**
 * 礼包
 */
public class GiftData {
    private String aid;
    private String icon;
    private String dname;
    private String title;
    private String reward;
    private int status;//0可领取 -2淘号 -3过期

    public String getAid() {
        return aid;
    }

    public String getIcon() {
        return icon;
    }

    public String getDname() {
        return dname;
    }

    public String getTitle() {
        return title;
    }

    public String getReward() {
        return reward;
    }

    public int getStatus() {
        return status;
    }
}
