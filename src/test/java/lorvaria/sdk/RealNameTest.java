/*
 * Covers real-name verification: entering a name and ID number on the certification screen,
 * storing them on the server and in the saved user, and answering the game's real-name query
 * through the adapter layer with an age taken from the ID's birth date. Users come either from the
 * adapter login plus quick registration or from a direct register call, after which the
 * certification screen is opened and driven by view ids looked up in resources. Results are
 * gathered in the shared answers list through callBack, or in a per-test ages list given to
 * GDsdk.verification. The fake server's minors-barred switch decides whether closing the screen is
 * allowed and whether a minor's ID ends in a blocking dialog.
 */
package lorvaria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.youxigou.ExtendAdapter;
import com.quicksdk.apiadapter.youxigou.UserAdapter;
import com.quicksdk.entity.UserInfo;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvaria.sdk.activity.GDActivityManager;
import lorvaria.sdk.activity.GDfasterResginActivity;
import lorvaria.sdk.activity.GDloginActivity;
import lorvaria.sdk.activity.GdCertificationActivity;
import lorvaria.sdk.activity.GdUserActivity;
import lorvaria.sdk.bean.InfoBean;
import lorvaria.sdk.http.HttpListener;
import lorvaria.sdk.http.HttpUtils;
import lorvaria.sdk.manager.GDsdk;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import platform.PlatformServer;

public class RealNameTest extends SdkTestBase {
    private static final String ADULT_ID = "110105199003071239"; // born 1990-03-07
    /**
     * An ID number that the flow below treats as a minor's.
     */
    private static final String MINOR_ID = "110105201506010016";
    /**
     * Collects callBack results in call order: the JSONObject on success, the message string on
     * failure.
     */
    private final List<Object> answers = new ArrayList<>();
    private final BaseCallBack callBack = new BaseCallBack() {
        public void onSuccess(JSONObject result) {
            answers.add(result);
        }

        public void onFailed(String message) {
            answers.add(message);
        }
    };

    @Test
    public void verificationAfterAdapterLoginAnswersRealNameWithAgeFromId() throws Exception {
        initSdk();
        UserAdapter.getInstance().login(game);
        GDloginActivity login = startedActivity(GDloginActivity.class);
        // The user is made through the quick-registration screen reached from login; its prefilled
        // account name is read before submitting.
        click(login, "gotoregister");
        GDfasterResginActivity register = startedActivity(GDfasterResginActivity.class);
        ((CheckBox) view(register, "autocheck")).setChecked(true);
        String account = text(register, "account_edit");
        click(register, "logoinbtn");

        // One-element array so the lambda can keep the intent it found; started consumes intents
        // while scanning, so the match must be held onto.
        Intent[] opened = {null};
        waitFor(() -> (opened[0] = started(GdCertificationActivity.class)) != null);
        // The certification screen is only recorded as started, so it is built here from that
        // intent.
        GdCertificationActivity cert = Robolectric.buildActivity(GdCertificationActivity.class, opened[0]).setup().get();
        ((EditText) view(cert, "phone_edit")).setText("张三");
        ((EditText) view(cert, "shenfenzheng")).setText(ADULT_ID);
        click(cert, "logoinbtn");
        waitFor(() -> started(GdUserActivity.class) != null);

        // The ID must reach the server account and the saved user, which also gets the name and
        // idtype 1.
        assertEquals(ADULT_ID, PlatformServer.account(account).get("isidcard"));
        InfoBean stored = GDsdk.getLastUserData().get(0);
        assertEquals(ADULT_ID, stored.getIsidcard());
        assertEquals("张三", stored.getFullname());
        assertEquals("1", stored.getIdtype());

        ExtendAdapter.getInstance().callFunctionWithParamsCallBack(game, 105, callBack);
        // Expected age is whole years from the adult ID's birth date to today, so it is one lower
        // on any day before this year's birthday.
        int age = Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears();
        JSONObject answer = (JSONObject) answers.get(0);
        assertEquals(PlatformServer.account(account).get("openId"), answer.getString("uid"));
        assertEquals(age, answer.getInt("age"));
        assertTrue(answer.getBoolean("resumeGame"));
        // The last recorded plugin call must carry 10086 and, as its first argument, a UserInfo
        // holding the same age as text.
        List<Object[]> calls = Extend.getInstance().getPluginCalls();
        Object[] plugin = calls.get(calls.size() - 1);
        assertEquals(10086, plugin[0]);
        assertEquals(String.valueOf(age), ((UserInfo) ((Object[]) plugin[1])[0]).getAge());
    }

    @Test
    public void formRulesStopBadInputAndMinorIsBarred() {
        initSdk();
        register("player01");
        PlatformServer.setMinorsBarred(true);
        List<Integer> ages = new ArrayList<>();
        // Whatever age the verification listener reports is added to ages.
        GDsdk.verification(ages::add);
        GdCertificationActivity cert = openCertification();

        // Each row is name, ID, expected toast, in rule order: empty name, non-Chinese name,
        // one-character name, empty ID, and an ID that differs from ADULT_ID only in its last
        // character, so its check fails.
        String[][] cases = {{"", ADULT_ID, "姓名不能为空"}, {"Zhang", ADULT_ID, "姓名必须是中文"},
                {"张", ADULT_ID, "姓名长度不能小于2"}, {"张三", "", "证件号不能为空"},
                {"张三", "110105199003071230", "身份证号验证不通过"}};
        for (String[] c : cases) {
            ((EditText) view(cert, "phone_edit")).setText(c[0]);
            ((EditText) view(cert, "shenfenzheng")).setText(c[1]);
            click(cert, "logoinbtn");
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of these rows may reach the server's verification endpoint.
        assertTrue(PlatformServer.requests("/api/getsmrztj/").isEmpty());

        // a minor while minors are barred: stored, then the tips dialog
        ((EditText) view(cert, "shenfenzheng")).setText(MINOR_ID);
        click(cert, "logoinbtn");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The minor's ID is saved locally even though entry is refused; the listener gets nothing
        // and no user screen opens.
        assertEquals(MINOR_ID, GDsdk.getLastUserData().get(0).getIsidcard());
        assertTrue(ages.isEmpty());
        assertNull(started(GdUserActivity.class));

        // now verified: masked and read-only, the button closes
        GdCertificationActivity again = openCertification();
        // Masking keeps the name's first character and the ID's first four and last four
        // characters, with asterisks for the rest.
        assertEquals("张*", text(again, "phone_edit"));
        assertEquals("1101**********0016", text(again, "shenfenzheng"));
        assertFalse(view(again, "phone_edit").isEnabled());
        assertFalse(view(again, "shenfenzheng").isEnabled());
        assertEquals("关闭", ((Button) view(again, "logoinbtn")).getText().toString());
        click(again, "logoinbtn");
        assertNotNull(started(GdUserActivity.class));
    }

    @Test
    public void closeReportsZeroWhenNotRequiredAndLeavesWhenRequired() {
        initSdk();
        register("player02");
        List<Integer> ages = new ArrayList<>();
        GDsdk.verification(ages::add);

        // While verification is not required, closing reports age 0 to the listener, opens the
        // user screen and finishes the certification screen.
        GdCertificationActivity cert = openCertification();
        click(cert, "lorvaria_sdk_close");
        assertEquals(List.of(0), ages);
        assertNotNull(started(GdUserActivity.class));
        assertTrue(cert.isFinishing());

        // Once minors are barred, closing shows a toast, kills the process, and adds no further
        // age.
        PlatformServer.setMinorsBarred(true);
        GdCertificationActivity barred = openCertification();
        click(barred, "lorvaria_sdk_close");
        assertEquals("此游戏必须实名认证", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(barred.isFinishing());
        assertEquals(List.of(0), ages);
        assertNull(started(GdUserActivity.class));
    }

    @Test
    public void realNameWithoutUserFailsAndOtherCodesAnswerNothing() {
        // With no user logged in, query 105 fails with the message "failed", while query 106 adds
        // nothing to answers.
        UserAdapter.getInstance().logout(game);
        ExtendAdapter.getInstance().callFunctionWithParamsCallBack(game, 105, callBack);
        assertEquals(List.of("failed"), answers);
        ExtendAdapter.getInstance().callFunctionWithParamsCallBack(game, 106, callBack);
        assertEquals(1, answers.size());
    }

    /** An account made on the server, stored as the last user. */
    private void register(String name) {
        InfoBean[] user = {null};
        Map<String, String> params = new HashMap<>();
        params.put("login", name);
        params.put("password", "secret01");
        HttpUtils.post("https://sdkapi.sdkvendor.example/index/register", params, new HttpListener() {
            @Override
            public void onSuccess(JSONObject json, String msg) {
                // The reply JSON is mapped onto InfoBean with Gson; the account name is then set
                // from the argument before the user is saved.
                user[0] = new Gson().fromJson(json.toString(), InfoBean.class);
            }
        });
        waitFor(() -> user[0] != null);
        user[0].setAccount(name);
        GDsdk.saveUserData(user[0]);
    }

    /** The certification screen, once it knows whether verification is required. */
    private GdCertificationActivity openCertification() {
        GDActivityManager.JumperIdCertificationActivity(game);
        GdCertificationActivity cert = startedActivity(GdCertificationActivity.class);
        // The close button getting a listener marks that the screen knows whether verification is
        // required; before that a click would do nothing.
        waitFor(() -> view(cert, "lorvaria_sdk_close").hasOnClickListeners());
        return cert;
    }

    /** The next started screen of the type (skipping others), or null. */
    private Intent started(Class<?> type) {
        // Each getNextStartedActivity call removes that intent, so screens skipped here cannot be
        // found by a later call.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    private View view(Activity activity, String id) {
        // Ids are looked up by name in the app's resources rather than through the screen.
        return activity.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    private String text(Activity activity, String id) {
        return ((EditText) view(activity, id)).getText().toString();
    }

    private void click(Activity activity, String id) {
        view(activity, id).performClick();
        // Followed by idle() so the click's effects are settled before the caller checks them.
        idle();
    }
}
