/*
 * Wraps a caller's logout listener so the SDK clears its login flag and hides the floating view
 * before notifying the caller.
 */
package lorvaria.sdk.manager;

import lorvaria.sdk.listen.OnLoggingOutListener;

public class ProxyLoggingOutListener implements OnLoggingOutListener {
    private OnLoggingOutListener onLoggingOutListener;

    public ProxyLoggingOutListener(OnLoggingOutListener onLoggingOutListener) {
        this.onLoggingOutListener = onLoggingOutListener;
    }

    @Override
    public void onLoggingOut() {
        GDsdk.setLogined(false);
        GDsdk.hideFloatingView();
        onLoggingOutListener.onLoggingOut();

    }
}
