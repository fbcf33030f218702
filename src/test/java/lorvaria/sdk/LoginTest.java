/*
 * Runs the login screen end to end against PlatformServer and checks what reaches both the game's
 * listener and QuickSDK's login notifier. It covers account login with a welcome toast and
 * follow-up binding or verification screens, and saved accounts with wrong passwords, bad input
 * and barred minors. It also covers auto-login and switching away from it, phone-token login, the
 * companion app's third-party result, a login without a button, and the splash ad. open wraps the
 * adapter's own listener in a recorder, so events and notified show each login from both sides.
 */
package lorvaria.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.youxigou.UserAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import lorvaria.sdk.activity.*;
import lorvaria.sdk.bean.InfoBean;
import lorvaria.sdk.http.*;
import lorvaria.sdk.listen.OnLoggingListener;
import lorvaria.sdk.manager.GDsdk;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import platform.PlatformServer;

public class LoginTest extends SdkTestBase {
    private final List<String> events = new CopyOnWriteArrayList<>(); // to the game's listener
    private final List<String> notified = new CopyOnWriteArrayList<>(); // to QuickSDK's notifier

    /**
     * Resets GDsdk statics that would otherwise carry an ad or the cancel flag into the next test.
     */
    @After
    public void clearStatics() {
        GDsdk.intad = null;
        GDsdk.iscancled = false;
    }

    /**
     * The form is given as name, value pairs; an odd count throws at form[i + 1].
     */
    private static String post(String path, String... form) {
        HttpRequest request = HttpRequest.post("http://api.sdk.example" + path);
        for (int i = 0; i < form.length; i += 2) request.form(form[i], form[i + 1]);
        return request.body();
    }

    /** A server account with password "secret1", verified with the ID number if given. */
    private static InfoBean register(String name, String idcard) {
        // The registration reply is parsed straight into InfoBean, so openId and token come from
        // the server.
        InfoBean b = new Gson().fromJson(post("/index/register", "login", name, "password", "secret1"), InfoBean.class);
        // Real-name verification uses idtype 1 with the new account's uid and token.
        if (idcard != null) post("/api/getsmrztj/", "uid", "" + b.getOpenId(), "token", b.getToken(), "idtype", "1", "idcard", idcard);
        return b;
    }

    /** QuickSDK asks the adapter to log in; the login screen opens. */
    private GDloginActivity open() {
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo u) { notified.add("ok:" + u.getUID() + ":" + u.getUserName() + ":" + u.getToken()); }
            public void onCancel() { }
            public void onFailed(String message, String trace) { notified.add(message); }
        });
        // This must come before getLogginListen, because login installs the adapter's listener
        // that is then wrapped and forwarded to.
        UserAdapter.getInstance().login(game);
        OnLoggingListener adapter = GDsdk.getLogginListen();
        GDsdk.setLogginListen(new OnLoggingListener() {
            // Records the account and zhtype, then forwards so that QuickSDK is told as well.
            public void loggingSuccess(InfoBean b) { events.add("ok:" + b.getAccount() + ":" + b.getZhtype()); adapter.loggingSuccess(b); }
            // Failures are recorded as code:msg.
            public void loggingError(int code, String msg) { events.add(code + ":" + msg); adapter.loggingError(code, msg); }
        });
        return startedActivity(GDloginActivity.class);
    }

    /**
     * Looks a view up by resource name in the activity's package; the caller's variable type fixes
     * T.
     */
    private static <T extends View> T view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static void type(Activity login, String account, String password) {
        ((EditText) view(login, "edit_account")).setText(account);
        ((EditText) view(login, "edit_password")).setText(password);
        view(login, "logoinbtn").performClick();
    }

    private boolean started(Class<?> type) {
        Intent i;
        // Drains started intents until one for type appears; any earlier ones are discarded.
        while ((i = shadowOf(app).getNextStartedActivity()) != null && !new ComponentName(app, type).equals(i.getComponent())) { }
        return i != null;
    }

    @Test
    public void accountLoginReachesQuickSdkThroughTheAdapter() {
        initSdk();
        InfoBean user = register("player01", "110105199001011232");
        GDloginActivity login = open();
        type(login, "player01", "secret1");
        waitFor(login::isFinishing);
        waitFor(() -> !notified.isEmpty());
        // QuickSDK is told the registered account's uid, user name and token.
        assertEquals(List.of("ok:" + user.getOpenId() + ":player01:" + user.getToken()), notified);
        // The login request went over HTTPS.
        assertEquals("https", PlatformServer.requests("/index/login").get(0).get("scheme"));
        assertEquals("欢迎回来，player01", ShadowToast.getTextOfLatestToast());
        assertTrue(started(GdPhoneActivity.class)); // no bound phone: binding is offered
        View content = game.findViewById(android.R.id.content);
        waitFor(() -> content.findViewWithTag("gamedogsdk") != null); // the floating view
        // A real-name listener is set after login.
        assertNotNull(GDsdk.getRealNameVerificationListener());
    }

    /**
     * Saves a local account with the given password and time; zhtype 4 matches what account login
     * reports in events.
     */
    private static void store(InfoBean b, String password, long time) {
        b.setPassword(password);
        b.setTimestamp(time);
        b.setZhtype(4);
        GDsdk.saveUserData(b);
    }

    @Test
    public void savedAccountsWrongPasswordAndMinors() {
        initSdk();
        store(register("player03", "110105201506011238"), "secret1", 1);
        store(register("player02", null), "oldpass1", 2); // last; password outdated
        PlatformServer.setMinorsBarred(true);
        GDloginActivity login = open();
        // Clicking qiehuan reports code 2 to the listener, the first event below, but tells
        // QuickSDK's notifier nothing.
        view(login, "qiehuan").performClick();
        // Logs in with the prefilled last account, player02, whose stored password is outdated.
        view(login, "logoinbtn").performClick();
        waitFor(() -> events.size() == 2);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // The form check refuses a too-short account without sending a request, as the count of
        // two login requests shows.
        type(login, "ab", "secret1");
        assertEquals("账号或者密码格式输入不符合规范", ShadowToast.getTextOfLatestToast());
        view(login, "showallaccount").performClick();
        ListView list = view(login, "listview");
        // Picking position 0 fills in player03.
        list.performItemClick(null, 0, 0);
        assertEquals("player03", ((EditText) view(login, "edit_account")).getText().toString());
        view(login, "logoinbtn").performClick();
        waitFor(() -> events.size() == 3);
        // Barred as a minor, the login shows a dialog and sends code 1 to both the listener and
        // the notifier.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // showTipsNotin
        assertEquals(List.of("2:切换账号", "1:账号或密码错误", "1:未成年人不允许登录"), events);
        // The notifier gets each failure as "code:<code>  msg:<message>".
        assertEquals(List.of("code:1  msg:账号或密码错误", "code:1  msg:未成年人不允许登录"), notified);
        assertEquals(2, PlatformServer.requests("/index/login").size()); // none for the bad form
        PlatformServer.setMinorsBarred(false);
        PlatformServer.failOnce("/index/status"); // the check itself fails: told, and the form is back
        view(login, "logoinbtn").performClick();
        waitFor(() -> events.size() == 4);
        // A failed status check is reported with code 1 and the network-error text.
        assertEquals("1:网络异常，请稍后再试", events.get(3));
        assertEquals(View.VISIBLE, view(login, "mainlayout").getVisibility());
        view(login, "logoinbtn").performClick();
        waitFor(() -> events.size() == 5);
        // The login succeeds once minors are allowed and the check answers.
        assertEquals("ok:player03:4", events.get(4));
        list.getAdapter().getView(0, null, list).findViewById(view(login, "account_delete").getId()).performClick(); // player02
        assertEquals(1, GDsdk.getAllAccount().size());
    }

    @Test
    public void autoLoginLogsInByItselfUntilTheAccountIsSwitched() {
        initSdk();
        register("player04", null);
        register("player05", null);
        GDloginActivity first = open();
        // Ticking autocheck before logging in makes later openings log in without input.
        view(first, "autocheck").performClick();
        type(first, "player04", "secret1");
        waitFor(first::isFinishing);
        GDloginActivity second = open();
        // The choice is kept, and this opening finishes by itself.
        assertTrue(((CheckBox) view(second, "autocheck")).isChecked());
        waitFor(second::isFinishing);
        GDloginActivity third = open();
        // Clicking qiehuan ends auto-login: code 2 is reported and the form is used again.
        view(third, "qiehuan").performClick();
        type(third, "player05", "secret1");
        waitFor(third::isFinishing);
        assertEquals(List.of("ok:player04:4", "ok:player04:4", "2:切换账号", "ok:player05:4"), events);
        // The automatic login sends a login request as well, making three.
        assertEquals(3, PlatformServer.requests("/index/login").size());
    }

    @Test
    public void phoneAccountComesBackByItsToken() {
        initSdk();
        String mobile = "13800138000";
        post("/index/sendMobileCode", "mobile", mobile);
        // Registers the phone account with the code the server issued; zhtype 2 is what the events
        // expect back.
        InfoBean phone = new Gson().fromJson(post("/index/register2", "mobile", mobile, "code", PlatformServer.codeFor(mobile)), InfoBean.class);
        phone.setZhtype(2);
        GDsdk.saveUserData(phone);
        // Each opening finishes without input through a token login, adding one request per round.
        for (int i = 1; i <= 2; i++) {
            GDloginActivity login = open();
            waitFor(login::isFinishing);
            assertEquals(i, PlatformServer.requests("/index/tokenLogin").size());
        }
        assertEquals(List.of("ok:13800138000:2", "ok:13800138000:2"), events);
        assertTrue(started(GdCertificationActivity.class)); // not verified yet
    }

    @Test
    public void thirdPartyLoginTakesTheCompanionAppsResult() {
        initSdk();
        register("player06", null);
        GDloginActivity login = open();
        view(login, "layoutqq").performClick();
        // Without the companion app, a tip dialog is shown instead.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // showTips
        // With both packages installed, the same button asks the companion app for a result.
        for (String name : new String[] {"cn.lorvaria.phoneassist", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        view(login, "layoutqq").performClick();
        Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("lorvaria.loginer", asked.getAction());
        // An error extra is shown as a toast, and the screen stays open.
        shadowOf(login).receiveResult(asked, 2721, new Intent().putExtra("error", "授权已取消"));
        assertEquals("授权已取消", ShadowToast.getTextOfLatestToast());
        // A token, a URL-encoded name and form 3 log in; the event shows the decoded name and
        // zhtype 3.
        shadowOf(login).receiveResult(asked, 340, new Intent().putExtra("token", PlatformServer.token("player06"))
                .putExtra("name", "Lily%20Wu").putExtra("form", 3));
        waitFor(login::isFinishing);
        assertEquals(List.of("ok:Lily Wu:3"), events);
        // The follow-up screen is verification, not phone binding.
        assertTrue(started(GdCertificationActivity.class));
    }

    @Test
    public void loginWithoutAButtonOrAResultStillEnds() {
        initSdk();
        register("player07", null);
        List<String> answers = new CopyOnWriteArrayList<>();
        // Calls postLogin with a null button; the listener still gets the success message.
        HttpUtils.postLogin(Api.LOGIN, new HashMap<>(Map.of("login", "player07", "password", "secret1")), new HttpListener() {
            public void onSuccess(JSONObject json, String msg) { answers.add(msg); }
            public void onExcetion(String msg) { answers.add(msg); }
        }, null);
        waitFor(() -> !answers.isEmpty());
        assertEquals(List.of("成功"), answers);
        open();
        // A second login puts the adapter's own listener back in place of the recording wrapper.
        UserAdapter.getInstance().login(game); // the adapter's own listener again
        // A success with no account reaches QuickSDK as a code-1 failure.
        GDsdk.getLogginListen().loggingSuccess(null);
        idle();
        assertEquals(List.of("code:1  msg:登录失败"), notified);
    }

    @Test
    public void splashAdCanBeSkippedOrOpened() {
        // Ad type 1 is the splash ad shown on the login screen.
        PlatformServer.setAd(1, "spring", "http://portal.sdk.example/spring.html");
        initSdk();
        // Waits for the ad to be fetched, so the screen has one to show.
        waitFor(() -> GDsdk.intad != null);
        GDloginActivity first = open();
        waitFor(() -> view(first, "adlayout").getVisibility() == View.VISIBLE);
        // cancle skips the ad and shows the login form.
        view(first, "cancle").performClick();
        assertEquals(View.VISIBLE, view(first, "mainlayout").getVisibility());
        GDloginActivity second = open();
        waitFor(() -> view(second, "adlayout").getVisibility() == View.VISIBLE);
        // Tapping the ad opens it in GdH5Activity with its title and URL.
        view(second, "advertisement").performClick();
        GdH5Activity page = startedActivity(GdH5Activity.class);
        assertEquals("spring", ((TextView) view(page, "ht_title")).getText().toString());
        WebView web = view(page, "lorvaria_sdk_webview");
        assertEquals("http://portal.sdk.example/spring.html", shadowOf(web).getLastLoadedUrl());
    }
}
