/*
 * Bound service that draws a small clickable label as a system overlay window. Clients bind, get
 * the service through FloatViewServiceBinder and call showFloat and hideFloat on it directly. The
 * view is created on the first show, later only shown or hidden, and removed from the window
 * manager in onDestroy. A tap calls GDActivityManager.JumperUser with the service as context.
 */
package lorvaria.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import lorvaria.sdk.activity.GDActivityManager;

/**
 * 在悬浮窗口(需要悬浮窗权限)中显示SDK的悬浮按钮
 */
public class FloatViewService extends Service {

    private final IBinder binder = new FloatViewServiceBinder();
    private WindowManager windowManager;
    private TextView floatView;

    public class FloatViewServiceBinder extends Binder {
        /**
         * Returns the running instance itself, so callers in the same process use it without any
         * messaging.
         */
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void showFloat() {
        // The view is built once; later calls only make it visible again, so it is never added to
        // the window twice.
        if (floatView == null) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            floatView = new TextView(this);
            floatView.setText("用户");
            floatView.setTextColor(0xFFFFFFFF);
            floatView.setBackgroundColor(0xFF2E7D32);
            floatView.setPadding(24, 24, 24, 24);
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GDActivityManager.JumperUser(FloatViewService.this);
                }
            });
            // The window is sized to its content. From Android O an overlay must use
            // TYPE_APPLICATION_OVERLAY, and older versions use TYPE_PHONE. FLAG_NOT_FOCUSABLE
            // leaves key input with the app below.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.START | Gravity.TOP;
            windowManager.addView(floatView, params);
        }
        floatView.setVisibility(View.VISIBLE);
    }

    public void hideFloat() {
        if (floatView != null) {
            // GONE keeps the view attached to the window, so showFloat can bring it back.
            floatView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        if (floatView != null) {
            // windowManager is set whenever floatView is; removing the view here stops the overlay
            // from outliving the service.
            windowManager.removeView(floatView);
            floatView = null;
        }
        super.onDestroy();
    }
}
