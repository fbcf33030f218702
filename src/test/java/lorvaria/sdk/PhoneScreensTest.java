/*
 * Exercises the phone screen in its three uses: binding a phone to the logged-in account,
 * unbinding it, and resetting a forgotten password, all against the fake platform server. Each
 * flow types into views found by resource name, taps the send-code button, waits for the sent
 * toast, then submits the code the fake server issued for that phone and waits for the screen to
 * finish. Results are checked both in the SDK's saved user data and through a fresh login over
 * HTTP, so local and server state must agree. The last test checks that local form rules fire
 * before any request and that server refusals appear as toasts.
 */
package lorvaria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import lorvaria.sdk.activity.BaseActivity;
import lorvaria.sdk.activity.GDActivityManager;
import lorvaria.sdk.activity.GDloginActivity;
import lorvaria.sdk.activity.GdPhoneActivity;
import lorvaria.sdk.bean.InfoBean;
import lorvaria.sdk.http.Api;
import lorvaria.sdk.http.HttpListener;
import lorvaria.sdk.http.HttpUtils;
import lorvaria.sdk.listen.OnLoggingListener;
import lorvaria.sdk.manager.GDsdk;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import platform.PlatformServer;

public class PhoneScreensTest extends SdkTestBase {

    @Test
    public void bindsPhoneThenLoginSeesIt() throws Exception {
        initSdk();
        // The account is created over raw HTTP, then logged in through the login screen so the SDK
        // holds a real user before binding.
        post(Api.REGISTER, "login", "player01", "password", "pass0001");
        login("player01", "pass0001");
        GDsdk.binder();
        GdPhoneActivity bind = startedActivity(GdPhoneActivity.class);
        type(bind, "phone_edit", "13800000001");
        v(bind, "yanzheng").performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // After a code is sent the button becomes a countdown ending in the seconds character and
        // stops taking clicks, which prevents a second send.
        assertTrue(((TextView) v(bind, "yanzheng")).getText().toString().endsWith("秒"));
        assertFalse(v(bind, "yanzheng").isClickable());
        submit(bind, PlatformServer.codeFor("13800000001"));
        // Checked locally first, then by a new server login, so both places must carry the phone.
        assertEquals("13800000001", GDsdk.getLastUserData().get(0).getBindPhone());
        assertEquals("13800000001", post(Api.LOGIN, "login", "player01", "password", "pass0001").getString("bindPhone"));
    }

    @Test
    public void unbindsPhone() throws Exception {
        initSdk();
        String password = phoneAccount("13800000002");
        login("13800000002", password);
        GDsdk.cancleBinder();
        GdPhoneActivity unbind = startedActivity(GdPhoneActivity.class);
        assertTrue(((TextView) v(unbind, "phone_bound")).getText().toString().contains("13800000002"));
        v(unbind, "yanzheng").performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        submit(unbind, PlatformServer.codeFor("13800000002"));
        // Unbinding leaves an empty string, not null, both locally and on the server.
        assertEquals("", GDsdk.getLastUserData().get(0).getBindPhone());
        assertEquals("", post(Api.LOGIN, "login", "13800000002", "password", password).getString("bindPhone"));

        // Reopening with no phone bound shows the no-phone text and hides the submit button.
        GDsdk.cancleBinder();
        GdPhoneActivity none = startedActivity(GdPhoneActivity.class);
        assertEquals("当前账号未绑定手机", ((TextView) v(none, "phone_bound")).getText().toString());
        assertEquals(View.GONE, v(none, "phone_btn").getVisibility());
    }

    @Test
    public void resetsPasswordThenLogsInWithIt() throws Exception {
        initSdk();
        login("13800000003", phoneAccount("13800000003"));
        // Called with no account, login only opens the login screen and hands back the listener's
        // holder, so the manual login further down can be observed.
        AtomicReference<InfoBean> user = login(null, null);
        GDloginActivity screen = startedActivity(GDloginActivity.class);
        v(screen, "qiehuan").performClick(); // stop the saved account's auto-login
        // This view opens the phone screen in reset mode.
        v(screen, "layout3").performClick();
        GdPhoneActivity reset = startedActivity(GdPhoneActivity.class);
        type(reset, "phone_edit", "13800000003");
        v(reset, "yanzheng").performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // In reset mode code_edit takes the new password, while the code goes into yanzheng_edit.
        type(reset, "code_edit", "newpass9");
        submit(reset, PlatformServer.codeFor("13800000003"));
        // The new password is written into the saved account list, which the still-open login
        // screen then uses.
        assertEquals("newpass9", GDsdk.getAllAccount().get(0).getPassword());

        type(screen, "edit_password", "newpass9");
        v(screen, "logoinbtn").performClick();
        waitFor(() -> user.get() != null);
        assertEquals("13800000003", user.get().getAccount());
    }

    @Test
    public void refusesBadInputAndWrongCode() throws Exception {
        initSdk();
        // Opens the reset screen directly, with no user logged in.
        GDActivityManager.JumperForgetCodeFloat(game);
        GdPhoneActivity reset = startedActivity(GdPhoneActivity.class);
        // A five-digit number fails the local phone rule at both buttons, with one message for
        // sending and another for submitting.
        type(reset, "phone_edit", "12345");
        v(reset, "yanzheng").performClick();
        assertEquals("请输入合法的手机号", ((TextView) v(reset, "erreraccount")).getText().toString());
        v(reset, "phone_btn").performClick();
        assertEquals("手机号不合法", ((TextView) v(reset, "erreraccount")).getText().toString());
        assertEquals(View.VISIBLE, v(reset, "erreraccount").getVisibility());
        type(reset, "phone_edit", "13800000004");
        v(reset, "phone_btn").performClick();
        idle();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(reset, "yanzheng_edit", "123456");
        type(reset, "code_edit", "abc");
        v(reset, "phone_btn").performClick();
        assertEquals("密码不符合格式", ((TextView) v(reset, "errercode")).getText().toString());
        assertEquals(View.VISIBLE, v(reset, "errercode").getVisibility());
        // None of the refused inputs above may have reached either server endpoint.
        assertTrue(PlatformServer.requests("/index/resetPasswdVerify").isEmpty());
        assertTrue(PlatformServer.requests("/Index/resetPasswd2").isEmpty());

        // the server's refusal is shown: no account holds this phone yet
        v(reset, "yanzheng").performClick();
        waitFor(() -> "该手机号未绑定账号".equals(ShadowToast.getTextOfLatestToast()));

        // Only now does an account hold this phone, so the next send succeeds.
        String password = phoneAccount("13800000004");
        v(reset, "yanzheng").performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, "code_edit", "newpass9");
        // Picks a code that surely differs from the issued one: 111111 when the issued code is
        // 000000, otherwise 000000.
        type(reset, "yanzheng_edit", PlatformServer.codeFor("13800000004").equals("000000") ? "111111" : "000000");
        v(reset, "phone_btn").performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the screen open and leaves the server-side password as it was.
        assertFalse(reset.isFinishing());
        assertEquals(password, PlatformServer.account("13800000004").get("password"));
    }

    /**
     * Finds a view by its resource name through the screen's getViewId.
     */
    private static View v(BaseActivity a, String id) {
        return a.findViewById(a.getViewId(id));
    }

    private static void type(BaseActivity a, String id, String text) {
        ((TextView) v(a, id)).setText(text);
    }

    /**
     * Enters the code, submits, and returns only after the screen has finished itself.
     */
    private static void submit(GdPhoneActivity screen, String code) {
        type(screen, "yanzheng_edit", code);
        v(screen, "phone_btn").performClick();
        waitFor(screen::isFinishing);
    }

    /** Opens the login screen; with an account given, logs it in there and waits for the screen to close. */
    private AtomicReference<InfoBean> login(String account, String password) {
        AtomicReference<InfoBean> user = new AtomicReference<>();
        GDsdk.login(new OnLoggingListener() {
            @Override
            public void loggingSuccess(InfoBean bean) {
                user.set(bean);
            }

            @Override
            public void loggingError(int code, String msg) {
            }
        });
        // Without an account the login screen is left open for the caller, and the holder stays
        // empty until someone logs in there.
        if (account != null) {
            GDloginActivity screen = startedActivity(GDloginActivity.class);
            type(screen, "edit_account", account);
            type(screen, "edit_password", password);
            v(screen, "logoinbtn").performClick();
            waitFor(() -> user.get() != null && screen.isFinishing());
        }
        return user;
    }

    /** An account registered with a phone, as the phone registration screen makes one; returns its password. */
    private String phoneAccount(String phone) throws Exception {
        // A code is requested first because registration must send the code the fake server issued
        // for this phone; the password is not chosen here, so it is read back from the server's
        // account record.
        post(Api.LOGINPHONE, "mobile", phone);
        post(Api.mobile_register, "mobile", phone, "code", PlatformServer.codeFor(phone));
        return PlatformServer.account(phone).get("password");
    }

    /**
     * Arguments must come as key, value pairs; they become the request parameters. Only onSuccess
     * is overridden, so the wait ends and a reply is returned only for a successful call.
     */
    private static JSONObject post(String url, String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        HttpUtils.post(url, params, new HttpListener() {
            @Override
            public void onSuccess(JSONObject json, String msg) {
                answer.set(json);
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }
}
