/*
 * Keeps one process-wide, synchronized stack of activities so they can be closed from the top or
 * all at once, and then the process killed. Entries are popped under the lock but finished by
 * posting to each activity's own UI thread, so the methods may be called from any thread.
 */
package lorvaria.sdk.manager;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * SDK界面的栈,用于关闭界面和退出应用
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        // Removes the first matching entry; duplicates from repeated adds remain.
        activityStack.remove(activity);
    }

    /**
     * 关闭栈顶的界面
     */
    public synchronized void finishActivity() {
        if (!activityStack.isEmpty()) {
            // Pops the most recently added activity; an empty stack does nothing.
            finish(activityStack.pop());
        }
    }

    /**
     * 关闭所有界面
     */
    public synchronized void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            finish(activityStack.pop());
        }
    }

    /**
     * 关闭所有界面后退出应用
     */
    public void AppExit(Context context) {
        finishAllActivity();
        // Kills the current process right after the finish calls are posted.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    //可能在子线程调用,在界面的主线程关闭
    private void finish(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
