/*
 * Drives ExampleGameActivity under Robolectric through a whole player session: quick registration,
 * real-name verification, log out and log in again, then role report, payment and exit. Progress
 * is checked by waiting on requests that PlatformServer records and on GDsdk.getLogin(). Each new
 * screen is taken from the app's started intents by next or nextAny and built with Robolectric.
 * show prints that screen's visible texts, and click finds a view by resource name or tag, prints
 * the tap and performs it. waitFor, idle and app come from SdkTestBase.
 */
package lorvaria.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lorvaria.sdk.SdkTestBase;
import lorvaria.sdk.activity.GDfasterResginActivity;
import lorvaria.sdk.activity.GDloginActivity;
import lorvaria.sdk.activity.GdCertificationActivity;
import lorvaria.sdk.manager.GDsdk;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import platform.PlatformServer;

/**
 * Starts the example game under Robolectric, its Android host, against the stand-in server, and
 * plays a player (the test base starts the server and the device): quick registration, real-name verification, log out and in again on the login
 * screen, then the game's buttons. It prints each screen on top and each notifier or listener call.
 */
public class ExampleGameRun extends SdkTestBase {

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume, so onCreate's init and
        // login calls have already been issued when show prints the screen.
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        show(game);
        waitFor(() -> !PlatformServer.requests("/index/startup").isEmpty());
        // get(0) is the first recorded startup request, and num is one of its fields.
        System.out.println("[server] launch reported: " + PlatformServer.requests("/index/startup").get(0).get("num"));
        waitFor(() -> PlatformServer.requests("/index.php").size() >= 2);
        System.out.println("[server] ad requests: " + PlatformServer.requests("/index.php").size());

        // next skips any other screens started before the login screen, so earlier starts don't
        // break the lookup.
        GDloginActivity login = next(GDloginActivity.class);
        click(login, "gotoregister");
        GDfasterResginActivity register = next(GDfasterResginActivity.class);
        ((CheckBox) view(register, "autocheck")).setChecked(true);
        click(register, "logoinbtn");
        // Quick registration counts as done once GDsdk.getLogin() turns true; the toast printed
        // next is the latest one shown by that point.
        waitFor(GDsdk::getLogin);
        System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());

        GdCertificationActivity certification = next(GdCertificationActivity.class);
        ((TextView) view(certification, "phone_edit")).setText("张三");
        ((TextView) view(certification, "shenfenzheng")).setText("11010519491231002X");
        click(certification, "logoinbtn");
        // The verification screen closing marks the request done; the printed fullname is a field
        // of the first recorded request to that path.
        waitFor(certification::isFinishing);
        System.out.println("[server] verified over https: " + PlatformServer.requests("/api/getsmrztj/").get(0).get("fullname"));

        click(game, "log out");
        // After logging out, the adapter's login is called again, which sends the player back to
        // the login screen.
        UserAdapter().login(game);
        // the last account logs in again by itself on the login screen
        login = next(GDloginActivity.class);
        // Both the recorded /index/login request and the login flag must be present before the
        // login field is read.
        waitFor(() -> !PlatformServer.requests("/index/login").isEmpty() && GDsdk.getLogin());
        System.out.println("[server] logged in over https as " + PlatformServer.requests("/index/login").get(0).get("login"));
        waitFor(login::isFinishing);

        click(game, "report role");
        waitFor(() -> !PlatformServer.requests("/Sdk/reportRole").isEmpty());
        System.out.println("[server] role reported: " + PlatformServer.requests("/Sdk/reportRole").get(0).get("roleName"));
        click(game, "pay");
        // nextAny takes the next started screen whatever its class, and the tap that follows
        // assumes it has a pay_alipay view.
        Activity pay = nextAny();
        click(pay, "pay_alipay");
        // GdPayActivity finishes after any pay result, so waiting for that marks the end of the
        // payment.
        waitFor(pay::isFinishing);
        click(game, "exit");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The exit dialog is handled only if the adapter showed one; otherwise the run ends at the
        // exit tap.
        if (dialog != null) {
            List<String> texts = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), texts);
            System.out.println("[dialog] " + texts);
            System.out.println("[tap] exit_game");
            // The button lives in the dialog, not an activity, so it is looked up by resource id
            // on the dialog instead of through view().
            dialog.findViewById(app.getResources().getIdentifier("exit_game", "id", app.getPackageName())).performClick();
            idle();
        }
    }

    private static com.quicksdk.apiadapter.youxigou.UserAdapter UserAdapter() {
        return com.quicksdk.apiadapter.youxigou.UserAdapter.getInstance();
    }

    /** Creates the screen the app asked to start last, as the system would, and prints it. */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = null;
        // Consumes started intents until one names the requested class. Implicit intents (no
        // component) are printed as system actions; explicit intents for another class are dropped
        // without printing.
        while (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            intent = shadowOf(app).getNextStartedActivity();
            if (intent.getComponent() == null) {
                System.out.println("[system] " + intent.getAction());
                intent = null;
            }
        }
        // Builds the screen from the real started intent, so its extras, such as the pay screen's
        // goods data, reach onCreate.
        return show(Robolectric.buildActivity(type, intent).setup().get());
    }

    private Activity nextAny() {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            // Requires an explicit intent; a class that can't be loaded becomes an AssertionError
            // so the test fails there.
            return show(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends Activity> T show(T activity) {
        // Idles first so pending work has run before the texts are read.
        idle();
        List<String> texts = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), texts);
        System.out.println("[screen] " + activity.getClass().getSimpleName() + " " + texts);
        return activity;
    }

    private static void collect(View view, List<String> texts) {
        // A view that isn't VISIBLE hides its whole subtree: a column holding a visible "pay" text
        // and a GONE group with "x" yields [pay].
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank fields don't show up in the printed list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static View view(Activity activity, String name) {
        View view = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        // Falls back to a tag lookup when no view has that resource id, which is how the game's
        // code-made buttons are found.
        return view != null ? view : activity.getWindow().getDecorView().findViewWithTag(name);
    }

    private static void click(Activity activity, String name) {
        System.out.println("[tap] " + name);
        view(activity, name).performClick();
        idle();
    }
}
