/*
 * Callback interface with one no-argument method, for account switching.
 */
package lorvaria.sdk.listen;

/**
 * <h1>切换账号的监听器</h1>
 */
public interface OnChangeUserListener {

    void OnChangeUser();
}
