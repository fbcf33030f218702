/*
 * Checks whether one fixed package is installed on the device and reads its version code, both
 * through the PackageManager. Each method returns false, or a version code of 0, when the context
 * is null or the package is not found.
 */
package com.lorvaria.sdk.privoder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class JudegAppisInstall {

    private static final String APPPACK_NAME="cn.lorvaria.phoneassist";

    /**
     * 判断app是否安装
     */
    public static boolean isAppInstall(Context context){
        if (context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                // getPackageInfo throws NameNotFoundException for a missing package, so the catch
                // below handles that case and the null check is a second guard.
                PackageInfo packageInfo = packageManager.getPackageInfo(APPPACK_NAME, PackageManager.GET_GIDS);
                if (packageInfo != null) {
                    return true;
                } else {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
    /**
     * 更据包名获取versioncode
     * */

    public static long getAppVersion(Context context){
        if (context == null) {
            return 0;
        }
        long versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(APPPACK_NAME, 0);
            // getLongVersionCode exists only from API 28; older releases expose just the int
            // versionCode field, which widens to long here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pi.getLongVersionCode();
            }else {
                versionCode=pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
