/*
 * Callback interface with one no-argument method, exit, for leaving.
 */
package lorvaria.sdk.listen;

/**
 * <h1>退出游戏的监听器</h1>
 */
public interface OnExitListener {

    void exit();
}
