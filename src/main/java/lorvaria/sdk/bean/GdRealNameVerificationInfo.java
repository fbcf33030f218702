package lorvaria.sdk.bean;

/**
 * 实名认证信息,登录时由服务器返回
 */
public class GdRealNameVerificationInfo {
    private int age;

    public GdRealNameVerificationInfo(int age) {
        this.age = age;
    }

    public int getAge() {
        return age;
    }
}
