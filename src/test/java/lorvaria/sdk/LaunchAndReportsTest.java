/*
 * Covers what the SDK does at start-up and while running: the launch report with its per-install
 * count, the first-launch report, ad fetching, role reporting, logout with the floating view, the
 * channel read from the game's APK, and the companion-app download and install from the login
 * screen. Requests are read back per path with PlatformServer.requests, and background work is
 * awaited with waitFor.
 */
package lorvaria.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.youxigou.SdkAdapter;
import com.quicksdk.apiadapter.youxigou.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.utility.AppConfig;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import lorvaria.sdk.activity.GDloginActivity;
import lorvaria.sdk.bean.InfoBean;
import lorvaria.sdk.common.GdFileProvider;
import lorvaria.sdk.manager.GDsdk;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import platform.PlatformServer;

public class LaunchAndReportsTest extends SdkTestBase {

    /**
     * Records, in order, which notifier or listener calls arrived.
     */
    private final List<String> told = new ArrayList<>();

    private static List<Map<String, String>> sent(String path) {
        return PlatformServer.requests(path);
    }

    @Test
    public void adapterInitReportsLaunchAndFetchesBothAds() {
        PlatformServer.setAd(1, "open", "http://ads.example/open");
        PlatformServer.setAd(2, "leave", "http://ads.example/leave");
        // Clears ads left by earlier tests, so the assertions below see only the ones fetched by
        // this init.
        GDsdk.intad = null;
        GDsdk.exitad = null;
        // The adapter takes its app id and key from AppConfig; the launch report below is expected
        // to carry this id.
        AppConfig.getInstance().setConfigValue("app_id", "7");
        AppConfig.getInstance().setConfigValue("app_key", "key7");
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() { told.add("init"); }
            public void onFailed(String message, String trace) { told.add("failed " + message); }
        });
        SdkAdapter.getInstance().init(game);
        // This is checked without waiting, so init is expected to report success before it
        // returns.
        assertEquals(List.of("init"), told);
        // Init binds exactly one service.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertTrue(GDsdk.getAllAccount().isEmpty());

        File dir = new File(Environment.getExternalStorageDirectory(), "44937");
        // Both ad pictures are saved under this folder and named by their titles, and the launch
        // and first-launch reports each go out once.
        waitFor(() -> new File(dir, "open.jpg").length() > 0 && new File(dir, "leave.jpg").length() > 0
                && sent("/index/startup").size() == 1 && sent("/Action/luncher").size() == 1);
        assertEquals("http://ads.example/open", GDsdk.intad.getUrl());
        assertEquals("http://sdkadmin.vendor.example/uploads/ad2.jpg", GDsdk.exitad.getLitpic());
        Map<String, String> launch = sent("/index/startup").get(0);
        // Each launch report's num names a marker file in the game's OBB directory.
        assertTrue(new File(game.getObbDir(), "gamedoglauncher" + launch.get("num")).exists());
        assertEquals("7", launch.get("appId"));
    }

    @Test
    public void firstLaunchSentOnceCountRisesAndEmulatorSendsMinus1000() {
        initSdk();
        waitFor(() -> sent("/index/startup").size() == 1);
        GDsdk.initSdk(game, "8", "key8"); // a second init does nothing
        assertEquals("7", GDsdk.getAppid());

        // destroy unbinds the service, so the next initSdk starts over and sends another launch
        // report.
        GDsdk.destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        initSdk();
        waitFor(() -> sent("/index/startup").size() == 2);
        // An emulator-style build fingerprint makes the launch report send -1000 instead of the
        // count.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11");
        GDsdk.destroy();
        initSdk();
        waitFor(() -> sent("/index/startup").size() == 3);
        // For example, if the first count is 5, the reports carry 5, 6 and -1000, and the marker
        // file gamedoglauncher7 exists, so the count still advances on the emulator.
        List<String> counts = sent("/index/startup").stream().map(m -> m.get("num")).toList();
        int first = Integer.parseInt(counts.get(0));
        assertEquals(List.of(first + "", first + 1 + "", "-1000"), counts);
        assertTrue(new File(game.getObbDir(), "gamedoglauncher" + (first + 2)).exists());
        // The first-launch report is sent only once across all three inits.
        assertEquals(1, sent("/Action/luncher").size());
    }

    /**
     * Stores a bare account holding only an openId and marks the SDK as logged in.
     */
    private void logIn(long openId) {
        InfoBean user = new InfoBean();
        user.setOpenId(openId);
        GDsdk.saveUserData(user);
        GDsdk.setLogined(true);
    }

    /**
     * The server name and creation time are expected back in the report as zoneName and roleCTime.
     */
    private static GameRoleInfo role(String id) {
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID(id);
        role.setServerName("Third");
        role.setRoleCreateTime("1700000000");
        return role;
    }

    @Test
    public void roleReportedWithOpenIdOnlyWhenLoggedIn() {
        initSdk();
        // This role is set before anyone is logged in, and the count of one below shows it never
        // reaches the server.
        UserAdapter.getInstance().setGameRoleInfo(game, role("early"), false);
        logIn(10007);
        UserAdapter.getInstance().setGameRoleInfo(game, role("r1"), true);
        waitFor(() -> sent("/Sdk/reportRole").size() == 1);
        Map<String, String> report = sent("/Sdk/reportRole").get(0);
        assertEquals("r1", report.get("roleId"));
        // The openId comes from the stored account, not from the role.
        assertEquals("10007", report.get("openId"));
        assertEquals("Third", report.get("zoneName"));
        assertEquals("1700000000", report.get("roleCTime"));
    }

    @Test
    public void logoutHidesFloatAndTellsListenerOrNotifier() {
        ShadowSettings.setCanDrawOverlays(true);
        GDsdk.initSdk(game, "7", "key7"); // its service connects only after the first show below
        GDsdk.LoggingOut(() -> told.add("out")); // nobody logged in: nothing
        assertTrue(told.isEmpty());
        logIn(10008);
        GDsdk.showFloatingView(game);
        idle();
        // The floating button is taken to be the newest view in the shadow window manager.
        List<View> overlays = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        View button = overlays.get(overlays.size() - 1);
        assertEquals(View.VISIBLE, button.getVisibility());

        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { told.add("notified"); }
            public void onFailed(String message, String trace) { told.add("failed " + message); }
        });
        // Gives the adapter a logged-in user so that logout has something to clear.
        UserAdapter.getInstance().loginSuccessed(game, "10008", "player10008", "tok");
        UserAdapter.getInstance().logout(game);
        // The adapter's logout tells only QuickSDK's notifier; the earlier GDsdk logout listener
        // is not called.
        assertEquals(List.of("notified"), told);
        assertNull(UserAdapter.getInstance().getUserInfo(game));
        // The same button is hidden, not removed.
        assertEquals(View.GONE, button.getVisibility());

        GDsdk.showFloatingView(game);
        assertEquals(View.VISIBLE, button.getVisibility());
        // While logged in, LoggingOut calls the listener, clears the login flag and hides the
        // button.
        GDsdk.LoggingOut(() -> told.add("out"));
        assertEquals(List.of("notified", "out"), told);
        assertFalse(GDsdk.getLogin());
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void channelComesFromThePackageOrIsOne() throws Exception {
        initSdk();
        // With no channel entry in the APK, the channel is "1".
        assertEquals("1", GDsdk.getGamePackageName());
        File apk = new File(app.getCacheDir(), "game.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/channel"));
            // The trailing newline shows the value is read trimmed.
            zip.write("qd9\n".getBytes());
        }
        // Points the app at the fake APK so the channel is read from its META-INF/channel entry.
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("qd9", GDsdk.getGamePackageName());
        // PAD sends the install report with this channel as packageId.
        GDsdk.PAD(game);
        waitFor(() -> sent("/Action/install").size() == 1);
        assertEquals("qd9", sent("/Action/install").get(0).get("packageId"));
    }

    private Dialog tip(GDloginActivity login) {
        // Clicking layoutqq while the companion app is missing shows a tip dialog, which is
        // returned.
        login.findViewById(login.getResources().getIdentifier("layoutqq", "id", "lorvaria.sdk")).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private View in(Dialog dialog, String name) {
        return dialog.findViewById(app.getResources().getIdentifier(name, "id", "lorvaria.sdk"));
    }

    private Intent nextStarted() {
        // Downloads and permission checks run in the background, so this waits for the next
        // started activity.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tipDownloadsCompanionAppAndInstallsIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(true); // the login screen asks for it otherwise
        initSdk();
        GDsdk.login(null);
        GDloginActivity login = startedActivity(GDloginActivity.class);
        Dialog first = tip(login);
        // cancle closes the tip without starting anything.
        in(first, "cancle").performClick();
        assertFalse(first.isShowing());

        // no install permission yet: the system's setting is asked for first
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        in(tip(login), "download").performClick();
        // Download first shows a progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Intent ask = nextStarted();
        // Without install permission, the user is sent to this app's unknown-sources setting and
        // the progress dialog is closed.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.getAction());
        assertEquals("package:" + app.getPackageName(), ask.getDataString());
        assertFalse(progress.isShowing());

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        in(tip(login), "download").performClick();
        Intent install = nextStarted();
        // With permission, the downloaded APK is opened by a view intent with the package-archive
        // type.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file provider is built from its manifest entry, so the install intent's content URI
        // can be queried.
        GdFileProvider provider = Robolectric.buildContentProvider(GdFileProvider.class).create(app.getPackageManager()
                .resolveContentProvider("lorvaria.sdk.gdfileprovider", PackageManager.GET_META_DATA)).get();
        File apk = new File(app.getCacheDir(), "app.apk");
        try (Cursor row = provider.query(install.getData(), null, null, null, null)) {
            assertTrue(row.moveToFirst());
            // The URI's row gives the cached app.apk's name and byte size.
            assertEquals("app.apk|" + apk.length(), row.getString(0) + "|" + row.getLong(1));
        }
        // APK files are ZIP archives, which start with "PK".
        assertEquals("PK", new String(Files.readAllBytes(apk.toPath()), 0, 2));
        // The download went over HTTPS.
        assertEquals("https", sent("/soft/zhushou/android/zhushou_sdk.apk").get(0).get("scheme"));
    }
}
