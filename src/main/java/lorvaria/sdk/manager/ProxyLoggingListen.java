/*
 * Wraps a login listener. On success it first marks GDsdk as logged in and then forwards the call.
 * Errors pass through unchanged, and a null wrapped listener throws on the first callback.
 */
package lorvaria.sdk.manager;

import lorvaria.sdk.bean.InfoBean;
import lorvaria.sdk.listen.OnLoggingListener;

public class ProxyLoggingListen implements OnLoggingListener {
    private OnLoggingListener onLoggingListener;

    public ProxyLoggingListen(OnLoggingListener onLoggingListener) {
        this.onLoggingListener = onLoggingListener;
    }

    @Override
    public void loggingSuccess(InfoBean bean) {
        GDsdk.setLogined(true);
        onLoggingListener.loggingSuccess(bean);
    }

    @Override
    public void loggingError(int code, String msg) {
        onLoggingListener.loggingError(code, msg);
    }
}
