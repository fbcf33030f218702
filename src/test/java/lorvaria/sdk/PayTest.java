/*
 * Drives the in-game payment flow under Robolectric: a logged-in user is faked, the SDK's pay call
 * opens the pay screen, and a button tap there must close the screen and deliver one result to the
 * game's listener. The helpers share the last listener result and the current pay screen, so
 * openPay must run before each tap. The tests cover the goods shown, the order fields sent to the
 * server, both payment buttons ending unpaid or paid, a zero amount, closing, and the redirect to
 * login when no one is logged in.
 */
package lorvaria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.alipay.pay.AlipayClient;
import com.unionpay.pay.UnionPayClient;

import java.util.Map;

import lorvaria.sdk.activity.GDloginActivity;
import lorvaria.sdk.activity.GdPayActivity;
import lorvaria.sdk.bean.InfoBean;
import lorvaria.sdk.listen.OnPayListener;
import lorvaria.sdk.manager.GDsdk;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import platform.PlatformServer;

public class PayTest extends SdkTestBase {

    /**
     * Text form of the single listener callback for the current pay screen; null until it fires,
     * which is what tap waits on.
     */
    private String result;
    private GdPayActivity screen;

    /**
     * Fakes a login without the login screen: a user with openId 10001 and account type 4 is saved
     * as the last user and the SDK is flagged as logged in, so pay opens the pay screen rather
     * than the login screen.
     */
    private void logIn() {
        initSdk();
        InfoBean user = new InfoBean();
        user.setOpenId(10001);
        user.setAccount("player01");
        user.setZhtype(4);
        GDsdk.saveUserData(user);
        GDsdk.setLogined(true);
    }

    /** The game asks to pay; the pay screen opens, shows the goods and reports what the game gets. */
    private void openPay(long money) {
        // Cleared first so tap cannot return the answer left by an earlier screen.
        result = null;
        GDsdk.pay("extra1", money, "role9", "钻石", "60颗钻石", "勇者", "12", "3", "三区", new OnPayListener() {
            @Override
            public void paySuccess(String orderId) {
                result = "paid " + orderId;
            }

            @Override
            public void payError(int code, String msg) {
                result = code + " " + msg;
            }
        });
        screen = startedActivity(GdPayActivity.class);
    }

    /**
     * Clicks the named view, waits for the listener to answer, then checks the screen finished
     * itself, so every outcome must both report and close.
     */
    private String tap(String button) {
        screen.findViewById(screen.getViewId(button)).performClick();
        waitFor(() -> result != null);
        assertTrue(screen.isFinishing());
        return result;
    }

    @Test
    public void paysThroughEitherWayAndReportsTheServersOrder() {
        logIn();
        GDsdk.setOnlieMode(true);
        openPay(600);
        assertEquals("钻石", ((TextView) screen.findViewById(screen.getViewId("pay_goodname"))).getText().toString());
        assertEquals("60颗钻石", ((TextView) screen.findViewById(screen.getViewId("pay_gooddesc"))).getText().toString());
        assertTrue(((TextView) screen.findViewById(screen.getViewId("pay_money"))).getText().toString().contains("600"));

        // the pay SDKs leave the order unpaid
        assertEquals(OnPayListener.UNPAID + " 支付未完成", tap("pay_alipay"));
        // The last request recorded for the order path is the one made by the tap above; openId
        // comes from logIn, money, roleId and param from openPay.
        Map<String, String> order = PlatformServer.requests("/index.php").get(PlatformServer.requests("/index.php").size() - 1);
        assertEquals("7", order.get("appId"));
        assertEquals("10001", order.get("openId"));
        assertEquals("1", order.get("packageId"));
        assertEquals("600", order.get("money"));
        assertEquals("role9", order.get("roleId"));
        assertEquals("extra1", order.get("param"));
        assertEquals("https", order.get("scheme"));
        openPay(600);
        assertEquals(OnPayListener.UNPAID + " 支付未完成", tap("pay_uppay"));

        try {
            // The pay clients report success only inside this block and are reset in finally, so a
            // failing assertion cannot leave them paying for later tests.
            AlipayClient.setPaying(true);
            UnionPayClient.setPaying(true);
            openPay(600);
            assertEquals("paid AL7-10001-3", tap("pay_alipay"));
            openPay(600);
            assertEquals("paid YL7-10001-4", tap("pay_uppay"));
        } finally {
            AlipayClient.setPaying(false);
            UnionPayClient.setPaying(false);
        }
    }

    @Test
    public void reportsARefusedOrderAClosedScreenAndAsksForLoginFirst() {
        initSdk();
        // No login and a null listener: the only effect checked is that the login screen is
        // started instead of the pay screen.
        GDsdk.pay("extra1", 600, "role9", "钻石", "60颗钻石", "勇者", "12", "3", "三区", null);
        assertEquals(GDloginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        logIn();
        // A zero amount is refused before any payment: the listener gets ORDER_FAIL and the same
        // message is also shown as a toast.
        openPay(0);
        assertEquals(OnPayListener.ORDER_FAIL + " 订单金额有误", tap("pay_uppay"));
        assertEquals("订单金额有误", ShadowToast.getTextOfLatestToast());

        openPay(600);
        assertEquals(OnPayListener.CLOSED + " 取消支付", tap("lorvaria_sdk_close"));
    }
}
