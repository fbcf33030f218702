/*
 * Sends form POSTs and plain GETs on a shared pool of background daemon threads and hands each
 * response back on the main thread. post copies the caller's parameters, adds timestamp, appId and
 * sign, and passes the form to request. get passes no form, which request treats as a GET. request
 * calls onStart on the caller's thread, runs the call and gives deliver the body or null. deliver
 * parses the JSON, picks a callback by its status and ends with onFinish. Login and file downloads
 * are handed to their own task classes.
 */
package lorvaria.sdk.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;

import com.github.kevinsawicki.http.HttpRequest;

import lorvaria.sdk.common.GDSDKCommon;
import lorvaria.sdk.common.SignTools;
import lorvaria.sdk.common.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    private static final String NET_ERROR = "网络异常，请稍后再试";

    // 后台请求线程池（守护线程）
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "gdsdk-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    // POST 请求，自动加上 timestamp、appId、sign
    public static void post(final String url, Map<String, String> params, final HttpListener listener) {
        // The copy leaves the caller's map unchanged, and a null params still gets the three added
        // fields.
        final Map<String, String> form = new HashMap<String, String>();
        if (params != null) {
            form.putAll(params);
        }
        // The timestamp is in seconds, not milliseconds; a caller's own timestamp or appId entry
        // is overwritten.
        form.put("timestamp", System.currentTimeMillis() / 1000 + "");
        form.put("appId", GDSDKCommon.APPId);
        // The sign is computed over the form after timestamp and appId are in it, and is put only
        // afterwards, so it is not part of its own input.
        String sign = SignTools.signVerify("YOUR_SIGN_KEY", form);
        form.put("sign", sign);
        request(url, form, listener);
    }

    // GET 请求，不加参数
    public static void get(final String url, final HttpListener listener) {
        request(url, null, listener);
    }

    // 后台发送请求（form 为 null 时是 GET），结果回到主线程
    private static void request(final String url, final Map<String, String> form, final HttpListener listener) {
        // onStart runs on the calling thread, before the request is queued.
        if (listener != null) {
            listener.onStart();
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    // A null form selects GET; both timeouts are 10000 ms.
                    HttpRequest http = (form == null ? HttpRequest.get(url) : HttpRequest.post(url)).readTimeout(10000).connectTimeout(10000);
                    if (form != null) {
                        http.form(form);
                    }
                    // Only status 200 sets result; other statuses and exceptions leave it null,
                    // which deliver reports as a network error.
                    if (http.ok()) {
                        result = http.body();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs on every path, so a failed call still reaches the listener.
                deliver(url, result, listener);
            }
        });
    }

    // 登录请求，由 LoginTask 完成
    public static LoginTask postLogin(String url, Map<String, String> params, HttpListener listener, Button button) {
        // The task is returned already started.
        LoginTask task = new LoginTask(url, params, listener, button);
        task.execute();
        return task;
    }

    public static void download(String url, File target, DownloadListener listener) {
        new DownloadTask(url, target, listener).execute();
    }

    // 回到主线程解析结果并回调
    private static void deliver(final String url, final String body, final HttpListener listener) {
        // A new Handler on the main looper moves parsing and every callback onto the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String result = body;
                if (GDSDKCommon.DEBUG) {
                    System.out.println("url=" + url + "\nresponse=" + result);
                }
                // With no listener the response is only printed in debug builds and then dropped.
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(result)) {
                    listener.onExcetion(NET_ERROR);
                    listener.onFinish();
                    return;
                }
                try {
                    // Drops a leading byte-order mark, which JSONObject would otherwise refuse as
                    // the start of an object.
                    if (result.startsWith("\ufeff")) {
                        result = result.substring(1);
                    }
                    JSONObject json = new JSONObject(result);
                    // optInt gives 0 for a missing status, so such a body goes to onFailure with
                    // code "0".
                    int code = json.optInt("status");
                    String msg = "";
                    // info is read first and msg overrides it. For example,
                    // {"status":0,"info":"a","msg":"b"} gives onFailure("0", "b"). When both are
                    // missing or empty, the network-error text is used.
                    if (json.has("info")) {
                        msg = json.optString("info");
                    }
                    if (json.has("msg")) {
                        msg = json.optString("msg");
                    }
                    if (StringUtils.isEmpty(msg)) {
                        msg = NET_ERROR;
                    }
                    // Only status 1 means success; any other value is passed on as a string code.
                    if (code == 1) {
                        listener.onSuccess(json, msg);
                    } else {
                        listener.onFailure("" + code, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onExcetion(NET_ERROR);
                }
                listener.onFinish();
            }
        });
    }
}
