package lorvaria.sdk.dispatch;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LorvariaDispatcher {

    // 单个后台守护线程
    private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "lorvaria-dispatcher");
            thread.setDaemon(true);
            return thread;
        }
    });

    // 在后台线程执行
    public static void executeInBackground(Runnable runnable) {
        SINGLE.execute(runnable);
    }

    // 切到主线程执行
    public static void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
