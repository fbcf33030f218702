/*
 * Registers each SDK screen with AppManager in onCreate and removes it in onDestroy. It also looks
 * up layouts, views and drawables by resource name and shows toasts from any thread.
 */
package lorvaria.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import lorvaria.sdk.common.ResourceUtils;
import lorvaria.sdk.listen.OnLoggingListener;
import lorvaria.sdk.manager.AppManager;

/**
 * SDK所有界面的父类
 */
public class BaseActivity extends Activity {

    protected OnLoggingListener listen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public int getLayout(String name) {
        return ResourceUtils.getLayoutId(this, name);
    }

    public int getViewId(String name) {
        return ResourceUtils.getId(this, name);
    }

    public int getDrawableId(String name) {
        // getIdentifier returns 0 when the package has no drawable by that name.
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    //也会在子线程调用,在主线程显示
    public void showGDToastTy(final String text) {
        // runOnUiThread runs at once on the main thread and otherwise posts, so HTTP callbacks on
        // worker threads can call this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The application context lets a toast shown just before finish(), as
                // GdPhoneActivity does, stay on screen after the activity is gone.
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //登录成功的欢迎提示
    public void showGDToast(String account) {
        showGDToastTy("欢迎回来，" + account);
    }
}
