/*
 * Receives one request's lifecycle from HttpUtils: onStart, then onSuccess, onFailure or
 * onExcetion, then onFinish.
 */
package lorvaria.sdk.http;

import org.json.JSONObject;

// 网络请求回调，按需重写
public class HttpListener {

    public void onStart() {
    }

    public void onSuccess(JSONObject json, String msg) {
    }

    public void onFailure(String code, String errorMsg) {
    }

    public void onExcetion(String errorMsg) {
    }

    public void onFinish() {
    }
}
