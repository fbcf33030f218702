package lorvaria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.youxigou.UserAdapter;
import com.quicksdk.notifier.LogoutNotifier;

import lorvaria.sdk.activity.GDActivityManager;
import lorvaria.sdk.activity.GdCertificationActivity;
import lorvaria.sdk.activity.GdPhoneActivity;
import lorvaria.sdk.activity.GdUserActivity;
import lorvaria.sdk.activity.GiftDetailActivity;
import lorvaria.sdk.bean.InfoBean;
import lorvaria.sdk.manager.GDsdk;
import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import platform.PlatformServer;

public class UserCentreTest extends SdkTestBase {

    /**
     * Counts logout notifications; JUnit makes a new instance for each test, so this starts at
     * zero every time.
     */
    private int logouts;

    /**
     * Skips the network login: an empty phone stands for no bound phone, which the user centre
     * shows as "绑定手机", and a non-empty one as "解绑手机".
     */
    private void loggedIn(String phone) {
        InfoBean bean = new InfoBean();
        bean.setOpenId(10001);
        bean.setAccount("player01");
        bean.setBindPhone(phone);
        GDsdk.saveUserData(bean);
        GDsdk.setLogined(true);
    }

    private GdUserActivity userCentre() {
        GDActivityManager.JumperUser(game);
        return startedActivity(GdUserActivity.class);
    }

    private View view(Activity activity, String name) {
        return activity.findViewById(id(name));
    }

    /**
     * getIdentifier gives 0 for an unknown name, so findViewById then returns null and a click on
     * it throws.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /**
     * Each call consumes one queued start intent, so the clicks must come in the order their
     * intents are expected.
     */
    private Intent clickAndNextStarted(Activity activity, String name) {
        view(activity, name).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void floatingButtonInContentOpensUserCentre() {
        initSdk();
        loggedIn("");
        // With overlay permission denied, the floating button is looked for inside the game
        // activity's content view by its tag.
        ShadowSettings.setCanDrawOverlays(false);
        GDsdk.showFloatingView(game);
        View content = game.findViewById(android.R.id.content);
        // The button appears only after main-looper work, hence the wait instead of a direct
        // lookup.
        waitFor(() -> content.findViewWithTag("gamedogsdk") != null);
        content.findViewWithTag("gamedogsdk").performClick();
        GdUserActivity user = startedActivity(GdUserActivity.class);

        assertEquals("账号：player01", ((TextView) view(user, "user_account")).getText().toString());
        assertEquals("绑定手机", ((TextView) view(user, "user_phone")).getText().toString());
        assertEquals(GdPhoneActivity.BIND, clickAndNextStarted(user, "user_phone").getIntExtra("mode", 0));
        assertEquals(GdPhoneActivity.RESET, clickAndNextStarted(user, "user_password").getIntExtra("mode", 0));
        assertEquals(GdCertificationActivity.class.getName(),
                clickAndNextStarted(user, "user_certification").getComponent().getClassName());

        GDsdk.hideFloatingView();
        // Hiding keeps the button in the content view, set to GONE.
        assertEquals(View.GONE, content.findViewWithTag("gamedogsdk").getVisibility());

        // Saving again with a phone makes a freshly opened user centre read the bound number.
        loggedIn("13800138000");
        user = userCentre();
        assertEquals("解绑手机", ((TextView) view(user, "user_phone")).getText().toString());
        assertEquals(GdPhoneActivity.UNBIND, clickAndNextStarted(user, "user_phone").getIntExtra("mode", 0));
    }

    @Test
    public void switchAccountReachesQuickSdkLogout() {
        initSdk();
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() {
                logouts++;
            }

            public void onFailed(String message, String trace) {
                throw new AssertionError(message);
            }
        });
        // After the switch click the test expects exactly one logout notification, the SDK logged
        // out and the user centre finishing.
        UserAdapter.getInstance().login(game);
        loggedIn("");
        GdUserActivity user = userCentre();
        view(user, "user_change").performClick();
        // Lets posted main-looper work run before the counter is read.
        idle();
        assertEquals(1, logouts);
        assertFalse(GDsdk.getLogin());
        assertTrue(user.isFinishing());
    }

    @Test
    public void giftFromListToDetailToClaimedCode() {
        // The gift is registered before initSdk so that the list request made when the user centre
        // opens returns it.
        PlatformServer.addGift("31", "新手礼包", "新手专享", "金币x100");
        initSdk();
        loggedIn("");
        GdUserActivity user = userCentre();
        ListView list = (ListView) view(user, "gift_list");
        // The adapter is set only after the server's answer arrives on another thread, so the test
        // waits for exactly one row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(PlatformServer.requests("/index.php").stream()
                .anyMatch(p -> "lists".equals(p.get("a")) && "7".equals(p.get("appid"))));

        // The row is built through the adapter so its button can be clicked without laying out the
        // list.
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        // The item click's intent is consumed here, so startedActivity below finds the one started
        // by the row's button.
        assertEquals("31", shadowOf(app).getNextStartedActivity().getStringExtra("aid"));
        row.findViewById(id("game_gift_item_btn")).performClick();
        GiftDetailActivity detail = startedActivity(GiftDetailActivity.class);
        TextView name = (TextView) view(detail, "gift_name");
        waitFor(() -> "新手礼包".contentEquals(name.getText()));

        TextView code = (TextView) view(detail, "gift_code");
        view(detail, "gift_get").performClick();
        waitFor(() -> code.getText().toString().startsWith("礼包码：GIFT-31-"));
        // A second claim is refused with a toast and leaves the code already shown in place.
        view(detail, "gift_get").performClick();
        waitFor(() -> "已经领取过该礼包".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(code.getText().toString().startsWith("礼包码：GIFT-31-"));
    }
}
