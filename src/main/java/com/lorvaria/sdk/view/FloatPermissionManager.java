/*
 * Checks and requests the draw-over-other-apps permission. Below Android M the permission is
 * granted at install, so checkPermission returns true and applyPermission does nothing. From M on,
 * the check asks Settings.canDrawOverlays and the request opens the system overlay settings page
 * for this package.
 */
package com.lorvaria.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗权限
 */
public class FloatPermissionManager {

    //是否可以在其他应用上层显示
    public boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    //申请悬浮窗权限
    public void applyPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Started without a result, so callers must call checkPermission again later to learn
            // whether the user granted it.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        }
    }
}
