package lorvaria.sdk.bean;

import java.util.Calendar;

/**
 * 登录用户的信息,由登录、注册接口返回并保存在本地数据库
 */
public class InfoBean {
    private String account;
    private String password;
    private long openId;
    private int status;
    private String token;
    private long timestamp;
    private String bindPhone;
    private String isidcard;//身份证号码,未认证时为"0"
    private String idtype;
    private String fullname;
    private int zhtype;//账号来源:2手机 3第三方 4账号密码
    private String kaurl;
    private String gonglueurl;
    private GdRealNameVerificationInfo realnameInfo;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getOpenId() {
        return openId;
    }

    public void setOpenId(long openId) {
        this.openId = openId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getIsidcard() {
        return isidcard;
    }

    public void setIsidcard(String isidcard) {
        this.isidcard = isidcard;
    }

    public String getIdtype() {
        return idtype;
    }

    public void setIdtype(String idtype) {
        this.idtype = idtype;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public int getZhtype() {
        return zhtype;
    }

    public void setZhtype(int zhtype) {
        this.zhtype = zhtype;
    }

    public String getKaurl() {
        return kaurl;
    }

    public String getGonglueurl() {
        return gonglueurl;
    }

    /**
     * 服务器未返回实名信息时(如从数据库读出的用户),按身份证号的出生日期计算年龄
     */
    public GdRealNameVerificationInfo getRealnameInfo() {
        if (realnameInfo != null) {
            return realnameInfo;
        }
        return new GdRealNameVerificationInfo(ageOfIdcard(isidcard));
    }

    private static int ageOfIdcard(String idcard) {
        if (idcard == null || idcard.length() != 18) {
            return 0;
        }
        try {
            int year = Integer.parseInt(idcard.substring(6, 10));
            int monthDay = Integer.parseInt(idcard.substring(10, 14));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - year;
            if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay) {
                age--;
            }
            return Math.max(age, 0);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
