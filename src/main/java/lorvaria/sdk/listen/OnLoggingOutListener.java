/*
 * One-method logout callback; the tests pass it to GDsdk.LoggingOut.
 */
package lorvaria.sdk.listen;

/**
 * <h1>退出登录的监听器</h1>
 */
public interface OnLoggingOutListener {

    void onLoggingOut();
}
