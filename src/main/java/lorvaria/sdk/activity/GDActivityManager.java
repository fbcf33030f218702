/*
 * Starts each SDK screen through one jump helper. The pay route packs the order fields into extras
 * for GdPayActivity, and the phone routes send a mode extra that picks GdPhoneActivity's bind,
 * unbind or reset form. ExitGame shows a dialog instead of starting a screen.
 */
package lorvaria.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import lorvaria.sdk.common.ExitDialog;
import lorvaria.sdk.listen.OnLoggingListener;
import lorvaria.sdk.listen.OnPayListener;

/**
 * SDK界面之间的跳转
 */
public class GDActivityManager {

    private static void jump(Context context, Intent intent) {
        // Starting an activity from a context that isn't an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only then.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    //登录界面,登录结果由GDsdk.getLogginListen()接收
    public static void JumpMainLogin(Context context, OnLoggingListener listener) {
        jump(context, new Intent(context, GDloginActivity.class));
    }

    //手机注册
    public static void JumpMobileRg(Context context) {
        jump(context, new Intent(context, GDmobileResginActivity.class));
    }

    //快速注册
    public static void JumpfasterRg(Context context) {
        jump(context, new Intent(context, GDfasterResginActivity.class));
    }

    //实名认证
    public static void JumperIdCertificationActivity(Context context) {
        jump(context, new Intent(context, GdCertificationActivity.class));
    }

    //支付,结果由GDsdk.getPayListen()接收
    public static void JumpPay(Context context, String appid, String param, String money, String roleId, String goodname, String gooddesc, String roleName, String roleLevel, String zoneId, String zoneName, OnPayListener listener) {
        // The extra names must match the keys GdPayActivity reads (its PAY_PARAMS list plus
        // goodname, gooddesc and money for display). The listener isn't put into the intent; the
        // pay screen reports through GDsdk.getPayListen().
        Intent intent = new Intent(context, GdPayActivity.class);
        intent.putExtra("appId", appid);
        intent.putExtra("param", param);
        intent.putExtra("money", money);
        intent.putExtra("roleId", roleId);
        intent.putExtra("goodname", goodname);
        intent.putExtra("gooddesc", gooddesc);
        intent.putExtra("roleName", roleName);
        intent.putExtra("roleLevel", roleLevel);
        intent.putExtra("zoneId", zoneId);
        intent.putExtra("zoneName", zoneName);
        jump(context, intent);
    }

    //绑定手机
    public static void JumperBinderFloat(Context context) {
        // GdPhoneActivity falls back to BIND when the mode extra is missing, so only UNBIND and
        // RESET depend on it being set.
        jump(context, new Intent(context, GdPhoneActivity.class).putExtra("mode", GdPhoneActivity.BIND));
    }

    //解绑手机
    public static void cancleBinder(Context context) {
        jump(context, new Intent(context, GdPhoneActivity.class).putExtra("mode", GdPhoneActivity.UNBIND));
    }

    //重置密码
    public static void JumperForgetCodeFloat(Context context) {
        jump(context, new Intent(context, GdPhoneActivity.class).putExtra("mode", GdPhoneActivity.RESET));
    }

    //退出游戏的弹窗
    public static void ExitGame(Context context) {
        ExitDialog.show(context);
    }

    //用户中心
    public static void JumperUser(Context context) {
        jump(context, new Intent(context, GdUserActivity.class));
    }
}
