package lorvaria.sdk.listen;

/**
 * <h1>实名认证游戏的监听器</h1>
 * <p>
 * 用于监听游戏实名认证的情况
 * </p>
 *
 */

public interface OnRealNameVerificationListener {


    /**
     * 实名认证并返回认证成功后的年龄的回调
     */
    void realAge(int age);
}
