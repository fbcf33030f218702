/*
 * Global SDK settings: app key and id, a debug flag, orientation codes and a shared logging
 * listener.
 */
package lorvaria.sdk.common;

import lorvaria.sdk.listen.OnLoggingListener;

public class GDSDKCommon {
    public static String APPkey = "";
    public static String APPId = "0";
    public static boolean DEBUG = false;
    public final static int ACTIVITY_SCREENORIENTATION_L = 1;//横屏打开sdk
    public final static int ACTIVITY_SCREENORIENTATION_P = 2;//竖屏打开sdk

    public static OnLoggingListener loggingListener;
}
