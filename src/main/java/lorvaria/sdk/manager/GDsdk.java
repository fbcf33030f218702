/*
 * Static facade that the host game calls into. initSdk builds the single instance once and stores
 * the context (weakly), the app id and the key. It then starts the floating-view permission
 * service, opens the account store, sends a one-time first-launch report, fetches the splash and
 * exit ads, and reports the launch count. The other entry points read this shared static state:
 * the weak context, APPID, the login flag and the registered listeners. So initSdk must run first,
 * and most methods return silently once the context is collected or APPID is empty. Login, pay,
 * binding and exit open GDActivityManager screens, and destroy clears most of the state so initSdk
 * can rebuild it.
 */
package lorvaria.sdk.manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import cn.lorvaria.phoneassist.shareThreePartLoginEvent.ThreePartLoginEvent;

import com.lorvaria.sdk.up.UpPayHelper;
import com.lorvaria.sdk.view.FloatViewManager;
import com.lorvaria.sdk.zhifubao.AlipayHelper;
import com.meituan.android.walle.WalleChannelReader;

import lorvaria.sdk.activity.GDActivityManager;
import lorvaria.sdk.bean.AdData;
import lorvaria.sdk.bean.GDRole;
import lorvaria.sdk.bean.InfoBean;
import lorvaria.sdk.common.EmulatorCheckUtil;
import lorvaria.sdk.common.GDSDKCommon;
import lorvaria.sdk.common.LanucherMessageUtils;
import lorvaria.sdk.common.StringUtils;
import lorvaria.sdk.common.Utils;
import lorvaria.sdk.db.GdZhanghaoDao;
import lorvaria.sdk.http.Api;
import lorvaria.sdk.http.DownloadListener;
import lorvaria.sdk.http.DownloadTask;
import lorvaria.sdk.http.HttpListener;
import lorvaria.sdk.http.HttpUtils;
import lorvaria.sdk.listen.OnChangeUserListener;
import lorvaria.sdk.listen.OnExitListener;
import lorvaria.sdk.listen.OnLoggingListener;
import lorvaria.sdk.listen.OnLoggingOutListener;
import lorvaria.sdk.listen.OnPayListener;
import lorvaria.sdk.listen.OnRealNameVerificationListener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GDsdk {

    /**
     * Null until initSdk runs, and null again after destroy; several entry points use it as their
     * "initialized" check.
     */
    private static GDsdk gdsdk = null;
    private static boolean isbind;
    /**
     * Held weakly so the SDK does not keep a screen alive. showFloatingView replaces it with the
     * latest activity, so later calls use that activity, and every use must allow get() to return
     * null.
     */
    private static WeakReference<Context> mcontext;
    /**
     * Set only by bindThreePartLogined, and read again when the remote login service disconnects
     * or dies so the bind can be repeated on the same activity.
     */
    private static WeakReference<Activity> mactivity;
    /**
     * Volatile because it is written through setLogined, including by ProxyLoggingOutListener, and
     * read by pay, binder, setRole and showFloatingView, possibly on other threads.
     */
    private static volatile boolean mLogined = false;
    private static OnRealNameVerificationListener realNameVerificationListener;
    private static OnPayListener paylisten;
    private static OnLoggingListener listen;
    private static OnExitListener exitListen;
    private static AlipayHelper mAlipayHelper;
    private static UpPayHelper mUpPayHelper;
    private static FloatViewManager floatViewManager;
    private static GdZhanghaoDao zhanghaodao;
    private static String APPID;
    private static OnLoggingOutListener loggingOutListener;
    private static OnChangeUserListener changeUserListen;
    public static AdData intad;
    public static AdData exitad;
    public static int SCREENORIENTATION = 1;

    public static boolean iscancled = false;

    /**
     * Set when the remote service connects and cleared by deathRecipient, so a null value means
     * the login calls below cannot be made.
     */
    private static ThreePartLoginEvent loginEvent;


    /**
     * <h1>初始化获取SDK对象实例</h1>
     * </p>
     *
     * @param context 用于初始化sdk的上下文
     * @param Appid   创建应用游戏对应在平台的唯一appid
     * @return 返回对应GDsdk对象
     */
    public static GDsdk initSdk(Context context, String Appid, String Appkey) {
        // Double-checked locking: the outer test skips the lock after the first call, and the
        // inner test stops two racing threads from both building the SDK. Later calls return the
        // existing instance and ignore their new context, app id and key.
        if (gdsdk == null) {
            synchronized (GDsdk.class) {
                if (gdsdk == null) {
                    gdsdk = new GDsdk();
                    mcontext = new WeakReference<>(context);
                    APPID = Appid;
                    GDSDKCommon.APPkey = Appkey;
                    GDSDKCommon.APPId = APPID;
                    floatViewManager = new FloatViewManager();
                    floatViewManager.bindPermissionService(mcontext.get());
                    zhanghaodao = GdZhanghaoDao.getInstance(mcontext.get());
                    // FL stores true under this key after posting, so the first-launch report goes
                    // out once and is skipped on later launches.
                    if (!PreferencesUtils.getBoolean(mcontext.get(), "isfrist")) {
                        FL();
                    }
                    loadAD();
                    sendLauncherMessage();//发送启动信息
                }
            }
        }
        return gdsdk;
    }

    /**
     * 启动后上报启动信息
     */
    private static void sendLauncherMessage() {
        // A count of -1 from getLauncherNumber means nothing is reported. An IOException from
        // reading it is printed and dropped, so startup is not affected.
        int count;
        try {
            count = LanucherMessageUtils.getLauncherNumber(mcontext.get());
            if (count != -1) {
                // On an emulator, the same request is sent with a fixed num value in place of the
                // real launch count. Both branches ignore the response body.
                if (EmulatorCheckUtil.checkIsEmulator(mcontext.get())) {
                    Map<String, String> paramers = new HashMap<>();
                    paramers.put("UUId", Utils.getIMEI(mcontext.get()));
                    paramers.put("packageId", mcontext.get().getPackageName());
                    paramers.put("num", "-1000");
                    HttpUtils.post("http://sdkapi.vendor.example/index/startup", paramers, new HttpListener() {
                        @Override
                        public void onSuccess(JSONObject json, String msg) {
                            super.onSuccess(json, msg);
                        }
                    });
                } else {
                    Map<String, String> paramers = new HashMap<>();
                    paramers.put("UUId", Utils.getIMEI(mcontext.get()));
                    paramers.put("packageId", mcontext.get().getPackageName());
                    paramers.put("num", count + "");
                    HttpUtils.post("http://sdkapi.vendor.example/index/startup", paramers, new HttpListener() {
                        @Override
                        public void onSuccess(JSONObject json, String msg) {
                            super.onSuccess(json, msg);
                        }
                    });
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private GDsdk() {
    }

    /**
     * Connection to the remote login service. On connect it registers deathRecipient before
     * wrapping the binder, so a dead service triggers a rebind. On disconnect it rebinds at once
     * with the activity saved in mactivity.
     */
    private static ServiceConnection myconnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Toast.makeText(mcontext.get(), name.toString(), Toast.LENGTH_LONG).show();
            try {
                service.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            loginEvent = ThreePartLoginEvent.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Toast.makeText(mcontext.get(), "断开连接", Toast.LENGTH_LONG).show();
            bindThreePartLogined(mactivity.get());
        }
    };

    /**
     * Unlinks itself from the dead binder and clears loginEvent, so the login calls report "not
     * connected" until a fresh connection arrives. Then it rebinds.
     */
    private static IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            if (loginEvent != null) {
                loginEvent.asBinder().unlinkToDeath(deathRecipient, 0);
                loginEvent = null;
            }

            bindThreePartLogined(mactivity.get());
        }
    };

    /**
     * Requires initSdk to have run first, and returns null once the stored context has been
     * collected.
     */
    public static Context getContext() {
        return mcontext.get();
    }

    /**
     * <h1>显示悬浮窗口</h1>
     * </p>
     *
     * @param activity 用于显示悬浮球的界面
     */
    public static void showFloatingView(Activity activity) {
        // Does nothing for a finishing activity or before login. Otherwise the activity becomes
        // the stored context, so hideFloatingView and the screen-opening calls use it from then
        // on.
        if (activity != null && !activity.isFinishing()) {
            if (getLogin()) {
                mcontext = new WeakReference<>(activity);
                // destroy nulls the manager, so it is rebuilt here on demand.
                if (floatViewManager == null) {
                    floatViewManager = new FloatViewManager();
                }
                floatViewManager.showFloatView(activity);
            }
        }
    }

    /**
     * <h1>隐藏悬浮窗口</h1>
     * </p>
     */
    public static void hideFloatingView() {
        // A no-op when no live context is stored, since hiding needs the same context the view was
        // shown with.
        if (mcontext != null && mcontext.get() != null) {
            if (floatViewManager == null) {
                floatViewManager = new FloatViewManager();
            }
            floatViewManager.hideFloatView(mcontext.get());
        }
    }

    /**
     * Forwards the same flag to both payment helpers, creating them if destroy or a first call
     * left them null.
     */
    public static void setOnlieMode(boolean flag) {
        getAlipayHelper().setOnlieMode(flag);
        getUpPayHelper().setOnlieMode(flag);
    }

    /**
     * Created on first use and dropped by destroy, so the next call gets a new helper.
     */
    public static AlipayHelper getAlipayHelper() {
        if (mAlipayHelper == null) {
            mAlipayHelper = new AlipayHelper();
        }
        return mAlipayHelper;
    }

    public static UpPayHelper getUpPayHelper() {
        if (mUpPayHelper == null) {
            mUpPayHelper = new UpPayHelper();
        }
        return mUpPayHelper;
    }

    public static void setLogined(boolean mLogined) {
        GDsdk.mLogined = mLogined;
    }

    public static boolean getLogin() {
        return mLogined;
    }

    public static String getAppid() {
        return APPID;
    }

    /**
     * <h1>设置是否为测试模式(保留方法)</h1>
     * </p>
     *
     * @param bl true表示为测试环境，否则为正常环境。
     */
    public static void setDebug(boolean bl) {
        GDSDKCommon.DEBUG = bl;
    }


    /**
     * 设置实名认证结果的监听器
     * @param listener
     */
    public static void verification(OnRealNameVerificationListener listener) {
        // Calls made before initSdk, or after the context is gone, are ignored. Otherwise the
        // listener is only stored, for later retrieval through getRealNameVerificationListener.
        if (mcontext == null || mcontext.get() == null || StringUtils.isEmpty(APPID) || gdsdk == null) {
            return;
        }
        setVerificationListener(listener);
    }

    /**
     *
     * 所有功能集成使用前必须先执行login()方法
     * @param listener
     */
    public static void login(OnLoggingListener listener) {
        if (mcontext == null || mcontext.get() == null || StringUtils.isEmpty(APPID) || gdsdk == null) {
            return;
        }
        // The stored login listener is the ProxyLoggingListen wrapper, while the login screen
        // receives the caller's listener directly. The two are therefore separate objects.
        setLogginListen(new ProxyLoggingListen(listener));
        GDActivityManager.JumpMainLogin(mcontext.get(), listener);
    }

    /**
     * <h1>设置角色信息接口</h1>
     * </p>
     * 仅在登录成功后上报
     * @param role 需要提交的角色信息
     */
    public static void setRole(GDRole role) {

        // A role is reported only while the login flag is set and the role is non-null; anything
        // else is dropped without notice.
        if(getLogin()){
            if(role!=null){
                reportRole(role);
            }

        }
    }

    /**
     * 提交前请务必确保用户已经登陆成功,登陆成功后有用户唯一表示id
     * @param role
     */
    private static void reportRole(GDRole role) {
        try {
            Map<String, String> params = new HashMap<>();
            // The openId comes from the "GdopenId" preference that saveUserData writes, so it
            // belongs to the account saved most recently.
            params.put("openId", PreferencesUtils.getLong(mcontext.get(), "GdopenId") + "");
            params.put("type", "1");
            params.put("roleId", role.getRoleId());
            params.put("roleLevel", role.getRoleLevel());
            params.put("roleName", role.getRoleName());
            params.put("zoneId", role.getZoneId());
            params.put("zoneName", role.getZoneName());
            params.put("vipLevel", role.getVipLevel());
            // The two numeric times are sent as their decimal string form. Any exception while
            // building or sending, for example a collected context, is printed and dropped.
            params.put("roleCTime", role.getRoleCTime() + "");
            params.put("roleLevelMTime", role.getRoleLevelMTime() + "");

            HttpUtils.post("http://sdkapi.vendor.example/Sdk/reportRole", params, new HttpListener() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 退出当前登录账号,仅在已登录时生效
     * 退出成功要清除游戏中所有存留上一用户的唯一标识符,如个人信息表示,角色id,等内存数据数据
     *
     * @param loggingOut
     */
    public static void LoggingOut(OnLoggingOutListener loggingOut) {
        // When not logged in, the listener is neither stored nor called. When logged in,
        // setLoggingOutListener fires it immediately: the login flag is cleared and the floating
        // view hidden before the caller is notified.
        if (mLogined) {
            setLoggingOutListener(loggingOut);
        }
    }

    /**
     * 游戏支付功能
     * @param param
     * @param moneny
     * @param roleId
     * @param goodname
     * @param gooddesc
     * @param roleName
     * @param roleLevel
     * @param zoneId
     * @param zoneName
     * @param listener
     */
    public static void pay(String param, long moneny, String roleId, String goodname, String gooddesc, String roleName,String roleLevel, String zoneId, String zoneName, OnPayListener listener) {
        // Before login, the payment request is not kept. Login is started with the previously
        // stored login listener, and the game must call pay again afterwards.
        if (!mLogined) {
            //先执行登录
            login(listen);
        } else {
            // Besides the init checks, the role, zone and param fields must be non-empty, while
            // goodname and gooddesc are passed on unchecked.
            if (mcontext == null || mcontext.get() == null || StringUtils.isEmpty(APPID) || gdsdk == null || StringUtils.isEmpty(String.valueOf(moneny))|| StringUtils.isEmpty(roleId)|| StringUtils.isEmpty(param)|| StringUtils.isEmpty(roleName)|| StringUtils.isEmpty(roleLevel)|| StringUtils.isEmpty(zoneId)|| StringUtils.isEmpty(zoneName)) {
                return;
            }
            // The listener is both stored, for getPayListen, and handed to the pay screen.
            setPayListen(listener);
            GDActivityManager.JumpPay(mcontext.get(), APPID, param, String.valueOf(moneny), roleId, goodname, gooddesc, roleName,roleLevel, zoneId,zoneName,listener);
        }

    }

    /**
     * <h1>账号绑定界面</h1>
     * </p>
     * 未登录时先执行登录
     */
    public static void binder() {
        if (mcontext == null || mcontext.get() == null || StringUtils.isEmpty(APPID) || gdsdk == null) {
            return;
        }

        // Same pattern as pay: the first call while logged out only starts login, and the binding
        // screen opens on a later call.
        if (!mLogined) {
            //先执行登录
            login(listen);
        }else {
            GDActivityManager.JumperBinderFloat(mcontext.get());
        }
    }

    /**
     * <h1>账户取消绑定界面</h1>
     */
    public static void cancleBinder() {
        if (mcontext == null || mcontext.get() == null || StringUtils.isEmpty(APPID) || gdsdk == null) {
            return ;
        }
        // Mirrors binder: the unbinding screen opens only once the login flag is set.
        if (!mLogined) {
            //先执行登录
            login(listen);
        }else {
            GDActivityManager.cancleBinder(mcontext.get());
        }
    }



    /**
     * <h1>获取游戏打包时写入的渠道号</h1>
     * </p>
     *
     * @return 返回渠道号,读取失败时返回"1"
     */
    public static String getGamePackageName() {
        // Returns the channel that Walle wrote into the package. It falls back to "1" when there
        // is no context, when reading throws, or when the result is empty; an unsigned build with
        // no channel therefore yields "1".
        String packageName = "1";
        if(mcontext==null ||mcontext.get()==null){
            return packageName;
        }
        try {
            packageName = WalleChannelReader.getChannel(mcontext.get());
        } catch (Exception e) {

        }
        if (StringUtils.isEmpty(packageName)) {
            packageName = "1";
        }
        return packageName;
    }


    public static void setPayListen(OnPayListener listener) {
        paylisten = listener;
    }

    /**
     * Replaces the stored listener and invokes it at once, so registering the listener is what
     * performs the logout.
     */
    protected static void setLoggingOutListener(OnLoggingOutListener listener) {
        loggingOutListener = new ProxyLoggingOutListener(listener);
        loggingOutListener.onLoggingOut();
    }

    public static OnRealNameVerificationListener getRealNameVerificationListener() {
        return realNameVerificationListener;
    }

    public static OnPayListener getPayListen() {
        return paylisten;
    }

    public static OnExitListener getExitlisten() {
        return exitListen;

    }

    private static void setVerificationListener(OnRealNameVerificationListener listener) {
        realNameVerificationListener = listener;

    }

    public static void setLogginListen(OnLoggingListener listener) {
        listen = listener;
    }

    public static OnLoggingListener getLogginListen() {
        return listen;
    }

    /**
     * Requires initSdk; destroy nulls the account store, so account methods need a fresh initSdk
     * after it.
     */
    public static void deleteData(String account) {
        zhanghaodao.DeleteData(account);
    }

    //用于保存用户的信息
    public static synchronized void saveUserData(InfoBean info) {
        // Records the openId as the "last user" preference before upserting the account row. The
        // class-level lock keeps this pair consistent with getLastUserData.
        if(mcontext!=null&&mcontext.get()!=null){
            PreferencesUtils.putLong(mcontext.get(), "GdopenId", info.getOpenId());
            zhanghaodao.saveorupdateData(info);
        }

    }

    //获取当前设备，最后一个登陆的账号
    public static synchronized List<InfoBean> getLastUserData() {
        List<InfoBean> list=null;
        if(mcontext!=null&&mcontext.get()!=null){
            // An openId of -1 is treated as "no stored user" and skips the query.
            long openId = PreferencesUtils.getLong(mcontext.get(), "GdopenId");
            if (openId != -1L) {
                list=zhanghaodao.queryZhaohaoByopenId(openId);
            }
           // An empty result is turned into null, so callers only need to test for null to detect
           // "no previous account".
           if(list!=null&&list.size()<=0){
               list=null;
           }
        }

        return list;
    }

    //获取当前设备下所有的账号
    public static List<InfoBean> getAllAccount() {
        return zhanghaodao.queryZhaohao();
    }

    //设置是否自动登陆
    public static void setIsAutoLogin(boolean isauto) {
        // Silently ignored when there is no live context, so the setting is not saved.
        if(mcontext!=null&&mcontext.get()!=null){
            PreferencesUtils.putBoolean(mcontext.get(), "GdautoLogin", isauto);
        }
    }

    //获取是否自动登陆
    public static boolean getIsAutoLogin() {
        if(mcontext!=null&&mcontext.get()!=null){
            return PreferencesUtils.getBoolean(mcontext.get(), "GdautoLogin");
        }
        return false;
    }


    public static void setChangeUserListen(OnChangeUserListener listener) {
        changeUserListen = listener;
    }

    public static OnChangeUserListener getChangeUerListen() {
        return changeUserListen;
    }

    /**
     * The response is ignored (null listener). The "isfrist" flag is set as soon as the post is
     * issued, whatever its outcome, so the report is not retried on the next launch.
     */
    public static void FL() {
        if(mcontext==null || mcontext.get()==null){
            return ;
        }
        Map<String, String> params = new HashMap<>();
        params.put("packageId", getGamePackageName());
        params.put("UUId", Utils.getIMEI(mcontext.get()));
        HttpUtils.post("http://sdkapi.vendor.example/Action/luncher", params, null);
        PreferencesUtils.putBoolean(mcontext.get(), "isfrist", true);
    }

    /**
     * Uses the given context for the device id rather than the stored one, so it works without
     * initSdk. The channel lookup still depends on the stored context and yields "1" without it.
     */
    public static void PAD(Context context) {
        if (context != null) {
            Map<String, String> params = new HashMap<>();
            params.put("packageId", getGamePackageName());
            params.put("UUId", Utils.getIMEI(context));
            HttpUtils.post("http://sdkapi.vendor.example/Action/install", params, null);
        }

    }

    /**
     * Two independent requests fill intad and exitad. Each ad is kept only when status is 1 and a
     * data object is present, and its image is cached on external storage under a fixed folder as
     * name + ".jpg".
     */
    public static void loadAD() {
//-----------开屏广告
        HttpUtils.get(Api.AD_int, new HttpListener() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(JSONObject json, String msg) {
                super.onSuccess(json, msg);
                try {
                    int status = json.getInt("status");
                    if (status == 1) {
                        if (json.has("data")) {
                            JSONObject data = json.getJSONObject("data");
                            if (data == null || "".equals(data)) {

                            } else {
                                String url = data.getString("url");
                                // The server returns a relative image path, which is prefixed with
                                // the admin host to give the full URL. The AdData and the download
                                // both use that URL.
                                String litpic = "http://sdkadmin.vendor.example" + data.getString("litpic");
                                String name = data.getString("name");
                                intad = new AdData(name, litpic, url, false, status);
                                //sd卡是否可用  
                                boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                                // The image is cached only while external storage is mounted;
                                // without it, only the in-memory AdData is kept.
                                if (sdCardExist) {
                                    //获取sd卡目录  
                                    File sdDir = Environment.getExternalStorageDirectory();
                                    //广告图片保存路径
                                    File adDir = new File(sdDir + "/44937/");
                                    File pic = new File(adDir, name + ".jpg");
                                    // The download runs only if the cache file resolves inside the
                                    // ad folder and is not already present. For example, the name
                                    // "../x" resolves to a file beside the folder and is skipped,
                                    // and an image already on disk is never fetched again.
                                    if (isInsideDir(adDir, pic) && !pic.exists()) {
                                        // Both download callbacks are empty, so a failed download
                                        // leaves no file, and the next successful ad response
                                        // retries it.
                                        new DownloadTask(litpic, pic, new DownloadListener() {
                                            @Override
                                            public void onSuccess(File target) {

                                            }

                                            @Override
                                            public void onFailure(File target) {

                                            }

                                        }).execute();
                                    }
                                }


                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
        //退屏广告
        HttpUtils.get(Api.AD_EXIT, new HttpListener() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(JSONObject json, String msg) {
                super.onSuccess(json, msg);
                try {
                    int status = json.getInt("status");
                    if (status == 1) {
                        if (json.has("data")) {
                            JSONObject data = json.getJSONObject("data");
                            if (data == null || "".equals(data)) {

                            } else {
                                String url = data.getString("url");
                                String litpic = "http://sdkadmin.vendor.example" + data.getString("litpic");
                                String name = data.getString("name");
                                // The exit ad follows the same steps as the splash ad, filling
                                // exitad instead of intad.
                                exitad = new AdData(name, litpic, url, false, status);
                                exitad.setLitpic(litpic);
                                exitad.setUrl(url);
                                exitad.setName(name);
                                exitad.setStatus(status);
                                //sd卡是否可用
                                boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                                if (sdCardExist) {
                                    //获取sd卡目录
                                    File sdDir = Environment.getExternalStorageDirectory();
                                    //广告图片保存路径
                                    File adDir = new File(sdDir + "/44937/");
                                    File pic = new File(adDir, name + ".jpg");
                                    // Same containment and existence check as the splash ad, so a
                                    // server name containing ".." cannot place a file outside the
                                    // ad folder.
                                    if (isInsideDir(adDir, pic) && !pic.exists()) {
                                        new DownloadTask(litpic, pic, new DownloadListener() {
                                            @Override
                                            public void onSuccess(File target) {

                                            }

                                            @Override
                                            public void onFailure(File target) {

                                            }

                                        }).execute();
                                    }
                                }


                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(String code, String errorMsg) {
                super.onFailure(code, errorMsg);

            }
        });
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. The trailing separator stops a
     * sibling such as "<dir>x" from matching the prefix "<dir>". When a path cannot be resolved,
     * the method returns false, so the download is skipped.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Stores the exit listener, which stays readable through getExitlisten, then opens the exit
     * screen. Nothing happens without a live context.
     */
    public static void ExiteGame(OnExitListener listener) {
        if(mcontext==null || mcontext.get()==null){
            return ;
        }
        exitListen = listener;
        GDActivityManager.ExitGame(mcontext.get());
    }


    public static void destroy() {
        try {
            // Returning here still runs the finally block, so the state is reset even when the
            // context is already gone.
            if(mcontext==null || mcontext.get()==null){
                return ;
            }

            // The float service was bound with the stored context, so it is unbound through the
            // same context before the manager is destroyed.
            if(floatViewManager!=null && floatViewManager.getServiceConnection()!=null){
                mcontext.get().unbindService(floatViewManager.getServiceConnection());
            }
            if(floatViewManager!=null){
                floatViewManager.destroy();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success, on early return and on exception. APPID, the stored context and the
            // verification, exit, change-user and logout listeners are not cleared.
            floatViewManager=null;
            listen = null;
            paylisten = null;
            mAlipayHelper = null;
            mUpPayHelper = null;
            zhanghaodao = null;
            mLogined = false;
            gdsdk=null;
        }

    }

    public static void destroyFloatingView(Activity mainActivity) {
        // Rebuilds the manager if destroy nulled it, and drops any exception from tearing down the
        // view.
        if (floatViewManager == null) {
            floatViewManager = new FloatViewManager();
        }
        try {
            floatViewManager.destroyFloatView(mainActivity);
        } catch (Exception e) {
        }


    }

    //绑定第三方登录远程服务,返回是否绑定成功
    @Deprecated
    private static boolean bindThreePartLogined(Activity activity) {

        // The activity is saved for the reconnect paths in myconnection and deathRecipient. A null
        // activity shows a failure toast through the stored context and returns false.
        mactivity = new WeakReference<>(activity);
        if (mactivity.get() == null) {
            Toast.makeText(mcontext.get(), "绑定失败", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            Intent intent = new Intent();
            intent.setAction("cn.lorvaria.phoneassist.aidlservice.share");
            intent.setPackage("cn.lorvaria.phoneassist");
            // The intent names both the action and the package, and BIND_AUTO_CREATE starts the
            // remote service if needed. The bindService result is kept in isbind so that the
            // unbind only follows a bind that succeeded.
            isbind = mactivity.get().bindService(intent, myconnection, Context.BIND_AUTO_CREATE);
            return isbind;
        }
    }

    //释放链接
    @Deprecated
    private static void unbindThreePartLogined(Activity activity) {
        // Only unbinds after a bind reported success.
        if (isbind) {
            activity.unbindService(myconnection);
        }

    }

    //返回的字符串可以检测是否登陆成功或等信息
    @Deprecated
    private static String LoginQQ() throws RemoteException {
        // Sends event code 0 to the remote service and returns its reply string. Without a
        // connection it shows a toast and returns null.
        if (loginEvent == null) {
            Toast.makeText(mcontext.get(), "服务没有链接成功", Toast.LENGTH_SHORT).show();
            return null;
        } else {
            return loginEvent.LoginEvent(0);
        }
    }

    @Deprecated
    private static String LoginWX() throws RemoteException {
        // Same as LoginQQ, but with event code 1.
        if (loginEvent == null) {
            Toast.makeText(mcontext.get(), "服务没有链接成功", Toast.LENGTH_SHORT).show();
            return null;
        } else {
            return loginEvent.LoginEvent(1);
        }
    }

    @Deprecated
    private static String LoginWB() throws RemoteException {
        // Same as LoginQQ, but with event code 2.
        if (loginEvent == null) {
            Toast.makeText(mcontext.get(), "服务没有链接成功", Toast.LENGTH_SHORT).show();
            return null;
        } else {
            return loginEvent.LoginEvent(2);
        }

    }

    //检测绑定是否存在
    @Deprecated
    private static boolean binderIsAlive() {
        // False when the service never connected, or after deathRecipient has cleared the
        // reference.
        return loginEvent != null ? loginEvent.asBinder().isBinderAlive() : false;
    }

}
