package lorvaria.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import lorvaria.sdk.common.GDSDKCommon;
import lorvaria.sdk.db.DBHelper;
import lorvaria.sdk.db.GdZhanghaoDao;
import lorvaria.sdk.manager.AppManager;
import lorvaria.sdk.manager.GDsdk;
import lorvaria.sdk.service.FloatViewService;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import platform.PlatformServer;

/** Starts the stand-in server and gives each test a fresh SDK, as a game process would have. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Application app;
    protected Activity game;

    @Before
    public void setUpSdk() throws Exception {
        PlatformServer.start();
        PlatformServer.reset();
        app = RuntimeEnvironment.getApplication();
        // a device with mounted external storage (the launch count lives in the obb folder)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        // The system binds the real service when the SDK asks for it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                Robolectric.buildService(FloatViewService.class).create().get().onBind(null));
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDownSdk() throws Exception {
        // let answers still on their way arrive in this test, not the next
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(10);
        }
        AppManager.getAppManager().finishAllActivity();
        GDsdk.destroy();
        GDSDKCommon.DEBUG = false;
        setStatic(GdZhanghaoDao.class, "ZhanghaoDao", null);
        setStatic(DBHelper.class, "helper", null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected void initSdk() {
        GDsdk.initSdk(game, "7", "key7");
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity that the app last asked to start, of the given class, created and shown. */
    protected <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName()))) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError("not started: " + type.getSimpleName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
