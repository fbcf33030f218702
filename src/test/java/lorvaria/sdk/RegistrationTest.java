/*
 * Tests the two registration paths reachable from the login screen, quick registration with a
 * prefilled name and password and phone registration by SMS code, plus the agreement screen both
 * link to. Each test starts at loginScreen, whose listener writes "ok <account>" or "error <code>
 * <msg>" into events, so outcomes are read by position in that list. Screens are driven by view
 * names and by the started-activity queue, which started drains until it meets the wanted screen.
 * The fake server issues codes, stores accounts, and can bar minors or fail one call; the phone
 * tests combine this with verify to cover verified adults and minors.
 */
package lorvaria.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lorvaria.sdk.activity.*;
import lorvaria.sdk.bean.InfoBean;
import lorvaria.sdk.common.FormVerifyUtils;
import lorvaria.sdk.listen.OnLoggingListener;
import lorvaria.sdk.manager.GDsdk;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import platform.PlatformServer;

public class RegistrationTest extends SdkTestBase {
    /**
     * One entry per listener answer, in order, shared by all helpers of a test.
     */
    private final List<String> events = new ArrayList<>();

    /** The game logs in; the login screen opens, reporting to the game's listener. */
    private Activity loginScreen() {
        initSdk();
        GDsdk.login(new OnLoggingListener() {
            public void loggingSuccess(InfoBean bean) { events.add("ok " + bean.getAccount()); }
            public void loggingError(int code, String msg) { events.add("error " + code + " " + msg); }
        });
        return startedActivity(GDloginActivity.class);
    }

    private static View view(Activity a, String name) { return a.findViewById(((BaseActivity) a).getViewId(name)); }

    private static String text(Activity a, String name) { return ((TextView) view(a, name)).getText().toString(); }

    private static void type(Activity a, String name, String value) { ((TextView) view(a, name)).setText(value); }

    private static void click(Activity a, String name) { view(a, name).performClick(); idle(); }

    /**
     * Ticks the agreement box; both registration screens refuse to submit without it.
     */
    private static void agree(Activity a) { ((CheckBox) view(a, "autocheck")).setChecked(true); }

    /**
     * Drains started intents until one matches; those before the match, and all of them on a miss,
     * are consumed.
     */
    private boolean started(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) return true;
        }
        return false;
    }

    /** Sends a code from the phone screen and registers with it; waits for the listener. */
    private void registerPhone(Activity m, String phone) {
        type(m, "phone_edit", phone);
        click(m, "yanzheng");
        waitFor(() -> PlatformServer.codeFor(phone) != null);
        type(m, "yanzheng_edit", PlatformServer.codeFor(phone));
        agree(m);
        // The events count is taken before submitting and the wait is for it to grow, so each call
        // expects exactly one listener answer.
        int before = events.size();
        click(m, "logoinbtn");
        waitFor(() -> events.size() > before);
    }

    /** Verifies the account on the server with the ID number of someone born on that day. */
    private static void verify(String account, LocalDate birth) {
        // Builds an 18-character ID: a six-digit prefix, the birth date as yyyyMMdd, three digits,
        // then a check character.
        String id = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int sum = 0;
        // Weight for position i is 2^(17-i) mod 11, e.g. 7 for the first digit and 2 for the
        // seventeenth.
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        // The weighted sum mod 11 indexes this table, so a remainder of 2 gives X.
        id += "10X98765432".charAt(sum % 11);
        Map<String, String> a = PlatformServer.account(account);
        // Posts straight to the server's verification endpoint with the account's openId and
        // token, as the certification screen would, and fails with the reply shown unless it
        // reports success.
        String body = HttpRequest.post("http://sdkapi.sdkvendor.example/api/getsmrztj/")
                .form(Map.of("uid", a.get("openId"), "token", a.get("token"), "idtype", "1", "idcard", id, "fullname", "张三")).body();
        assertTrue(body, body.contains("认证成功"));
    }

    @Test
    public void quickRegistrationMakesAccountLogsInAndOffersCertification() {
        Activity login = loginScreen();
        click(login, "layout2");
        Activity fast = startedActivity(GDfasterResginActivity.class);
        // The quick screen prefills both fields; the name is eight characters and both pass the
        // form rules.
        String name = text(fast, "account_edit"), password = text(fast, "code_edit");
        assertEquals(8, name.length());
        assertTrue(FormVerifyUtils.checkUserName(name) && FormVerifyUtils.checkPassword(password));

        agree(fast);
        click(fast, "logoinbtn");
        waitFor(() -> !events.isEmpty());
        assertEquals("ok " + name, events.get(0));
        assertTrue(GDsdk.getLogin() && fast.isFinishing());
        assertEquals(password, PlatformServer.account(name).get("password"));
        // Quick registration saves account type 4; phone registration below saves 2.
        assertEquals(4, GDsdk.getLastUserData().get(0).getZhtype());
        // After the first login the certification screen is offered.
        waitFor(() -> started(GdCertificationActivity.class));

        // the same name again is refused with the server's word
        click(login, "gotoregister");
        Activity again = startedActivity(GDfasterResginActivity.class);
        // Reuses the name just registered, so the server refuses it and the game receives code 1
        // with the server's message.
        type(again, "account_edit", name);
        agree(again);
        click(again, "logoinbtn");
        waitFor(() -> events.size() > 1);
        assertEquals("error 1 该账号已被注册", events.get(1));
        assertEquals("该账号已被注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickRegistrationChecksInOrderAndGoesBackToLogin() {
        Activity login = loginScreen();
        click(login, "layout2");
        Activity fast = startedActivity(GDfasterResginActivity.class);
        // Checks run in a fixed order: empty fields (a single space counts as empty here), the
        // agreement, the name rule, the password rule; each later check is reached only after the
        // earlier ones pass.
        type(fast, "account_edit", " ");
        type(fast, "code_edit", "a b");
        click(fast, "logoinbtn");
        assertEquals("密码或者账号不能为空", ShadowToast.getTextOfLatestToast());

        type(fast, "account_edit", "bad name");
        click(fast, "logoinbtn");
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());

        agree(fast);
        click(fast, "logoinbtn");
        // With the agreement ticked, "bad name" shows only the account error; a valid name then
        // shows only the password error for "a b".
        assertTrue(view(fast, "erreraccount").isShown() && !view(fast, "errercode").isShown());

        type(fast, "account_edit", "goodname1");
        click(fast, "logoinbtn");
        assertTrue(!view(fast, "erreraccount").isShown() && view(fast, "errercode").isShown());
        // Two toasts in all, so the field rule failures appear inline rather than as toasts, and
        // none reached the register endpoint.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(PlatformServer.requests("/index/register").isEmpty());

        // Each way back (back button, return link, system back) must finish the registration
        // screen and start the login screen again.
        for (String back : new String[] {"btn_back", "gobacklogin", null}) {
            click(login, "layout2");
            Activity screen = startedActivity(GDfasterResginActivity.class);
            if (back == null) screen.onBackPressed(); else click(screen, back);
            assertTrue(screen.isFinishing());
            assertNotNull(startedActivity(GDloginActivity.class));
        }
    }

    @Test
    public void phoneRegistrationSendsCodeAndLogsNewUserIn() {
        Activity login = loginScreen();
        click(login, "layoutwb");
        Activity m = startedActivity(GDmobileResginActivity.class);
        type(m, "phone_edit", "12345");
        click(m, "yanzheng");
        assertEquals("请输入合法的手机号", text(m, "erreraccount"));

        type(m, "phone_edit", "13800138000");
        click(m, "yanzheng");
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Just after sending, the countdown reads 120 or 119 seconds, depending on whether one
        // tick has already passed.
        assertTrue(text(m, "yanzheng").matches("1(19|20)秒"));
        click(m, "logoinbtn");
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
        agree(m);
        click(m, "logoinbtn");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        type(m, "yanzheng_edit", PlatformServer.codeFor("13800138000"));
        click(m, "logoinbtn");
        waitFor(() -> !events.isEmpty());
        assertEquals("ok 13800138000", events.get(0));
        assertTrue(GDsdk.getLogin());
        assertEquals(2, GDsdk.getLastUserData().get(0).getZhtype());
        assertTrue(started(GdCertificationActivity.class));
        // Both the code request and the registration must travel over https.
        assertEquals("https", PlatformServer.requests("/index/sendMobileCode").get(0).get("scheme"));
        assertEquals("https", PlatformServer.requests("/index/register2").get(0).get("scheme"));
    }

    @Test
    public void phoneRegistrationOfVerifiedUsersLetsAdultsInAndBarsMinorsOnlyWhenBarred() {
        Activity login = loginScreen();
        click(login, "layout1");
        // The first registration creates the phone account and offers certification.
        registerPhone(startedActivity(GDmobileResginActivity.class), "13900139000");
        assertTrue(started(GdCertificationActivity.class));
        // Verified as 30 years old, then logged out locally, so registering the same number again
        // logs that account in without offering certification.
        verify("13900139000", LocalDate.now().minusYears(30));
        GDsdk.setLogined(false);
        registerPhone(phoneScreen(), "13900139000");
        assertEquals("ok 13900139000", events.get(1));
        assertTrue(GDsdk.getLogin());
        assertFalse(started(GdCertificationActivity.class));

        // A second number verified as 10 years old; events holds one answer per registerPhone
        // call, so its answers are at positions 2 to 5.
        registerPhone(phoneScreen(), "13700137000");
        verify("13700137000", LocalDate.now().minusYears(10));
        registerPhone(phoneScreen(), "13700137000");
        assertEquals("ok 13700137000", events.get(3));
        // Only after minors are barred is the same login refused, with a dialog shown.
        PlatformServer.setMinorsBarred(true);
        registerPhone(phoneScreen(), "13700137000");
        assertEquals("error 1 未成年人不允许登录", events.get(4));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        PlatformServer.failOnce("/index/status"); // the check itself fails: the game is told
        registerPhone(phoneScreen(), "13700137000");
        assertEquals("error 1 网络异常，请稍后再试", events.get(5));
    }

    /**
     * Opens phone registration directly, not through the login screen.
     */
    private Activity phoneScreen() {
        GDActivityManager.JumpMobileRg(game);
        return startedActivity(GDmobileResginActivity.class);
    }

    @Test
    public void agreementScreenOpensFromBothRegistrationsAndCloses() {
        Activity login = loginScreen();
        click(login, "layout2");
        click(startedActivity(GDfasterResginActivity.class), "gd_agree");
        Activity agree = startedActivity(GDRegisterAgreeActivity.class);
        // Both registration screens open the same agreement screen, which loads its page into a
        // WebView and is finished by either its back or its continue button.
        assertEquals("https://pass.sdk.example/zcxy.html#2", shadowOf((WebView) view(agree, "gd_tv_login_regagreen")).getLastLoadedUrl());
        click(agree, "btn_back");
        assertTrue(agree.isFinishing());

        click(phoneScreen(), "gd_agree");
        agree = startedActivity(GDRegisterAgreeActivity.class);
        click(agree, "gd_btn_reg_contic");
        assertTrue(agree.isFinishing());
    }
}
