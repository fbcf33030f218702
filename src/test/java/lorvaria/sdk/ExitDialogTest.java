/*
 * Drives the exit flow through QuickSDK's SdkAdapter and checks the exit dialog it shows. The
 * continue button closes the dialog without telling the exit notifier, and the exit button closes
 * it and tells the notifier once. Tapping the exit ad opens GdH5Activity with the ad's title and
 * URL.
 */
package lorvaria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.youxigou.SdkAdapter;
import com.quicksdk.notifier.ExitNotifier;

import java.io.File;

import lorvaria.sdk.activity.GdH5Activity;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import platform.PlatformServer;

public class ExitDialogTest extends SdkTestBase {

    /**
     * Counts the exit notifier's onSuccess calls; the count carries over between calls to
     * exitThroughQuickSdk in the same test.
     */
    private int exits;

    private AlertDialog exitThroughQuickSdk() {
        // A new notifier is set on each call; a failure report fails the test at once.
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            public void onSuccess() {
                exits++;
            }

            public void onFailed(String message, String trace) {
                throw new AssertionError(message);
            }
        });
        SdkAdapter.getInstance().exit(game);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private View view(AlertDialog dialog, String name) {
        // Resolves a view id by its resource name in the app's package.
        return dialog.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
    }

    @Test
    public void exitReachesQuickSdkAndContinueReachesNothing() {
        initSdk();
        AlertDialog dialog = exitThroughQuickSdk();
        view(dialog, "continue_game").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, exits);

        dialog = exitThroughQuickSdk();
        view(dialog, "exit_game").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, exits);
    }

    @Test
    public void exitAdTapOpensH5Screen() {
        // The exit ad is set up before initSdk, so its picture is downloaded during init, which
        // the wait below checks.
        PlatformServer.setAd(2, "farewell", "http://assist.sdkvendor.example/farewell.html");
        initSdk();
        File pic = new File(Environment.getExternalStorageDirectory() + "/44937/", "farewell.jpg");
        waitFor(pic::exists);

        View ad = view(exitThroughQuickSdk(), "exit_ad");
        assertEquals(View.VISIBLE, ad.getVisibility());
        ad.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GdH5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("farewell", intent.getStringExtra("title"));
        assertEquals("http://assist.sdkvendor.example/farewell.html", intent.getStringExtra("url"));
        // Opening the ad does not count as exiting.
        assertEquals(0, exits);
    }
}
