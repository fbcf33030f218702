/*
 * Runs the SDK's login screen: it may show a startup ad, restores saved accounts, and logs in by
 * password, by a stored token, or by a token returned from an external helper app. Each login path
 * has the same shape: a LoginHelp or AsyncTask delay shows the loading layout, then an
 * HttpUtils.postLogin call whose listener toggles the controls and, on success, passes the JSON to
 * loggingSuccess. loggingSuccess saves the account through GDsdk and schedules loginAndWhereTogo,
 * which chooses between ID certification, a minor-status check and plain success before calling
 * the listen callback. The iscancle field and GDsdk.iscancled are shared by the switch-account
 * button and every pending step, so a tap on that button stops the steps that follow. onCreate
 * must run initView before loadListen, because the listeners and auto-login use the views initView
 * looks up.
 */
package lorvaria.sdk.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaria.sdk.privoder.JudegAppisInstall;
import com.lorvaria.sdk.view.FloatPermissionManager;
import com.google.gson.Gson;

import lorvaria.sdk.adapter.AccountAdapter;
import lorvaria.sdk.bean.InfoBean;
import lorvaria.sdk.common.DownLoadMainApk;
import lorvaria.sdk.common.FormVerifyUtils;
import lorvaria.sdk.common.GDSDKCommon;
import lorvaria.sdk.common.LoginHelp;
import lorvaria.sdk.common.Utils;
import lorvaria.sdk.http.Api;
import lorvaria.sdk.http.DownloadListener;
import lorvaria.sdk.http.DownloadTask;
import lorvaria.sdk.http.HttpListener;
import lorvaria.sdk.http.HttpUtils;
import lorvaria.sdk.http.LoginTask;
import lorvaria.sdk.http.NormalLoadPictrue;
import lorvaria.sdk.manager.AppManager;
import lorvaria.sdk.manager.GDsdk;
import lorvaria.sdk.manager.PreferencesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is shared across many callbacks; loginAndWhereTogo reads loginInfo and iscancle from a
 * worker thread started by an executor.
 */
public class GDloginActivity extends BaseActivity {

    /**
     * Values sent as the type extra in jumpToLogin. threepartform values read back in loadListen
     * are compared against WX and WB, while a stored 3 is mapped to QQ.
     */
    private static final int QQ = 0;
    private final static int WX = 1;
    private final static int WB = 2;
    private LoginHelp loginHelp;
    private View loadinglayout;
    private View adlayout;
    private ImageView img_adver;
    private View cancelAd;
    private View mainlayout;

    private ImageView mobilerg;
    private ImageView fasterrg;
    private ImageView qq;
    private ImageView wx;
    private ImageView wb;

    private View forgetcode;
    private Button changeaccount;
    private EditText account_edit;
    private EditText password_edit;
    private Button loginBtn;
    private TextView logo_txt;
    private TextView userName;
    private ImageView account_delete;
    private ImageView code_delete;
    private ImageView showallaccount;
    private ImageView showpassword;
    private CheckBox autologin;
    private AccountAdapter adapter;
    private ListView account_listview;
    private List<InfoBean> accountlist;
    /**
     * Parsed result of the latest successful login, set in loggingSuccess and read afterwards by
     * loginAndWhereTogo's worker thread; it is null until a login succeeds.
     */
    private InfoBean loginInfo;
    private TextView gotoregister;
    /**
     * The most recent HTTP login task, kept so the switch-account button can cancel the request
     * while it is running.
     */
    private LoginTask task;
    /**
     * Local cancel flag. The switch-account button sets it to true and every login step checks it
     * first; onFinish handlers, the auto-login start and the button handlers reset it to false.
     */
    private boolean iscancle = false;
    private AlphaAnimation animationshow;
    private AlphaAnimation animationGone;
    private TextView threePartNameText;
    private ImageView loginform;
    private String token;
    private TextView threeChanger;
    private String threePartUserName;
    /**
     * Delay task that runs before a login, either handed over by LoginHelp or created here; the
     * switch-account button cancels it.
     */
    private AsyncTask asyncTask;
    /**
     * Download prompt shown by checkInstall when the helper app is missing; onDestroy dismisses
     * it.
     */
    private AlertDialog dialog;
    /**
     * Ad title and link, written by loadAd or showAd and read by the ad click handler; both must
     * be non-null for a click to open the page.
     */
    private String name, url;
    /**
     * Set once the minor-status check returns status 1; from then on onBackPressed ignores the
     * back key.
     */
    public boolean cannotexit=false;
    /**
     * Result codes expected from the helper app in onActivityResult; any other result code is
     * ignored.
     */
    private static final int RESULTCODESUCCESS=340;
    private static final int RESULTCODEFAILURE=2721;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置当前的类所对应的布局（layout）
        setContentView(getLayout("lorvaria_sdk_login"));
        // listen is not declared in this class; it is filled from GDsdk before any login path can
        // call it.
        listen = GDsdk.getLogginListen();
        loginHelp = new LoginHelp();
        //初始化布局
        initView();
        // Must run after initView, because loadListen starts automatic logins and attaches
        // listeners to the views initView found.
        loadListen();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Both fades last 100 ms and keep their final alpha through setFillAfter; each state
        // change swaps them between mainlayout and loadinglayout.
        animationGone = new AlphaAnimation(1.0f, 0.0f);
        animationGone.setDuration(100);
        animationGone.setFillAfter(true);

        animationshow = new AlphaAnimation(0.0f, 1.0f);
        animationshow.setDuration(100);
        animationshow.setFillAfter(true);

        // Views are resolved by resource name through getViewId, so these names must match the ids
        // in the lorvaria_sdk_login layout.
        mobilerg = findViewById(getViewId("layout1"));
        qq = findViewById(getViewId("layoutqq"));
        wx = findViewById(getViewId("layoutwx"));
        wb = findViewById(getViewId("layoutwb"));
        fasterrg = findViewById(getViewId("layout2"));
        forgetcode = findViewById(getViewId("layout3"));
        loginBtn = findViewById(getViewId("logoinbtn"));

        //非广告页
        mainlayout = findViewById(getViewId("mainlayout"));
        //广告布局
        adlayout = findViewById(getViewId("adlayout"));
        loadinglayout = findViewById(getViewId("loadinglayout"));

        //显示登录用户名
        userName = findViewById(getViewId("usename"));

        account_edit = findViewById(getViewId("edit_account"));
        password_edit = findViewById(getViewId("edit_password"));

        showallaccount = findViewById(getViewId("showallaccount"));
        showpassword = findViewById(getViewId("showpassword"));
        account_delete = findViewById(getViewId("account_delete"));
        code_delete = findViewById(getViewId("code_delete"));

        autologin = findViewById(getViewId("autocheck"));
        changeaccount = findViewById(getViewId("qiehuan"));
        account_listview = findViewById(getViewId("listview"));
        logo_txt = findViewById(getViewId("logo_txt"));
        gotoregister = findViewById(getViewId("gotoregister"));
        loginform = findViewById(getViewId("gdfrom"));
        threePartNameText = findViewById(getViewId("threepartname"));
        threeChanger = findViewById(getViewId("loginchange"));
        img_adver = findViewById(getViewId("advertisement"));
        cancelAd = findViewById(getViewId("cancle"));

        // The ad is loaded only when auto-login is off; with auto-login on, loadAd never runs.
        if (GDsdk.getIsAutoLogin() == false) {
            //获取加载图片
            loadAd();
        }

    }

    /**
     * true hides the account, password, checkbox and login-button rows and shows the third-party
     * block; false restores the password form. In this class it is only called with false, from
     * the threeChanger click.
     */
    private void showThreePart(boolean isshow) {
        if (isshow) {
            findViewById(getViewId("accountlayout")).setVisibility(View.GONE);
            findViewById(getViewId("passwordlayout")).setVisibility(View.GONE);
            findViewById(getViewId("checklayuout")).setVisibility(View.GONE);
            findViewById(getViewId("logoinbtn")).setVisibility(View.GONE);
            findViewById(getViewId("loginchange")).setVisibility(View.VISIBLE);
            findViewById(getViewId("threepartlayout")).setVisibility(View.VISIBLE);
            findViewById(getViewId("lorvaria_phoneassist")).setVisibility(View.VISIBLE);
            gotoregister.setVisibility(View.GONE);
            logo_txt.setText("手游助手账号登录");
        } else {
            findViewById(getViewId("accountlayout")).setVisibility(View.VISIBLE);
            findViewById(getViewId("passwordlayout")).setVisibility(View.VISIBLE);
            findViewById(getViewId("checklayuout")).setVisibility(View.VISIBLE);
            findViewById(getViewId("logoinbtn")).setVisibility(View.VISIBLE);
            findViewById(getViewId("threepartlayout")).setVisibility(View.GONE);
            findViewById(getViewId("loginchange")).setVisibility(View.GONE);
            findViewById(getViewId("lorvaria_phoneassist")).setVisibility(View.GONE);
            gotoregister.setVisibility(View.VISIBLE);
            logo_txt.setText("用户登录");
        }

    }


    //加载广告
    private void loadAd() {
        //加载广告
        File cacheDir = getCacheDir();
        // There are three cases. A status-1 ad whose image is cached as cacheDir/44937/<name>.jpg
        // is shown from that file. Any other non-null ad whose status is not 0 is fetched from the
        // server. A null ad or status 0 goes straight to the form. For example, status 1 with no
        // cached file falls to the second branch, because 1 is not 0.
        if (GDsdk.intad != null && GDsdk.intad.getStatus() == 1 && new File(cacheDir + "/44937/", GDsdk.intad.getName() + ".jpg").exists()) {
            try {
                // The stream stays open until the layout callback below decodes it, and that
                // callback closes it.
                final FileInputStream fis = new FileInputStream(new File(cacheDir + "/44937/", GDsdk.intad.getName() + ".jpg").getAbsolutePath());
                adlayout.setVisibility(View.VISIBLE);
                // The image is decoded on the first global layout pass, because only then does
                // img_adver have a width and height to scale the bitmap to; the listener removes
                // itself so the work runs once.
                img_adver.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onGlobalLayout() {
                        // Below Jelly Bean only the older removeGlobalOnLayoutListener name
                        // exists, so the version check picks which method to call.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            img_adver.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            img_adver.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // The form is hidden only when the ad image is about to be drawn, not when
                        // the ad layout is first made visible.
                        mainlayout.setVisibility(View.GONE);
                        // decodeStream reads the whole cached file, and zoomBitmap receives the
                        // measured view size.
                        img_adver.setImageBitmap(Utils.zoomBitmap(BitmapFactory.decodeStream(fis), img_adver.getWidth(), img_adver.getHeight()));
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });


                name = GDsdk.intad.getName();
                // Here name and url come from GDsdk.intad; when the server path is taken instead,
                // showAd overwrites them with the values from its response.
                url = GDsdk.intad.getUrl();

                img_adver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isFastClick filters repeated taps so one tap opens the page once; the ad
                        // closes and the form returns whether or not a link was present.
                        if (!Utils.isFastClick()) {
                            if (name != null && url != null) {
                                // The click is reported through collectclick before the page opens
                                // in GdH5Activity, with the ad name as title.
                                collectclick();
                                Intent intent = new Intent(getApplicationContext(), GdH5Activity.class);
                                intent.putExtra("title", name);
                                intent.putExtra("url", url);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                showGDToastTy("暂无活动");
                            }
                            adlayout.setVisibility(View.GONE);
                            mainlayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } catch (FileNotFoundException e) {
                // If the file cannot be opened after the exists check, the ad is dropped and the
                // form is shown.
                e.printStackTrace();
                adlayout.setVisibility(View.GONE);
                mainlayout.setVisibility(View.VISIBLE);
            }
        } else if (GDsdk.intad != null && GDsdk.intad.getStatus() != 0) {
            loadAdData();
        } else {
            adlayout.setVisibility(View.GONE);
            mainlayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 加载广告
     */
    private void loadAdData() {
        //加载广告
        HttpUtils.get(Api.AD_int, new HttpListener() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(JSONObject json, String msg) {
                super.onSuccess(json, msg);
                // A response goes to showAd, which decides visibility from its status field; a
                // failure or exception only hides the ad and reveals the form.
                showAd(json, msg);
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                super.onFailure(code, errorMsg);
                adlayout.setVisibility(View.GONE);
                mainlayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onExcetion(String errorMsg) {
                super.onExcetion(errorMsg);
                adlayout.setVisibility(View.GONE);
                mainlayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Shows the ad only when status is 1 and a data object is present. The image comes from the
     * cached file when it exists; otherwise it is downloaded, or, when no external storage is
     * mounted, loaded straight into the view. Status 1 without a data key leaves both layouts as
     * they were; any other status, or a JSON error, shows the form.
     */
    private void showAd(JSONObject json, String msg) {
        try {
            if (json.getInt("status") == 1) {
                if (json.has("data")) {
                    JSONObject result = json.getJSONObject("data");
                    if (result != null && !"".equals(result)) {
                        //活动链接
                        url = result.getString("url");
                        // litpic is a path that is appended to a fixed host to build the image
                        // address.
                        final String litpic = "http://admin.sdk.example" + result.getString("litpic");
                        name = result.getString("name");

                        // The external-storage check only selects the loading path; the file
                        // itself is kept under the internal directory from getCacheDir.
                        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
                        if (sdCardExist) {//如果SD卡存在，则使用缓存目录
                            File cacheDir = getCacheDir();
                            File pic = new File(cacheDir + "/44937/", name + ".jpg");
                            if (pic.exists()) {
                                try {
                                    FileInputStream fis = new FileInputStream(pic.getAbsolutePath());
                                    // A cached file is decoded at full size here, without the
                                    // zoomBitmap scaling used in loadAd and downLoadPic.
                                    img_adver.setImageBitmap(BitmapFactory.decodeStream(fis));
                                    fis.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {//没有就去下载
                                // A missing image is handed to downLoadPic with pic as the target
                                // file; the view stays empty until that download succeeds.
                                downLoadPic(litpic, pic);
                            }
                        } else {
                            new NormalLoadPictrue().getPicture(litpic, img_adver);
                        }
                        // Same behaviour as the click handler in loadAd: report the click, open
                        // the page if there is a link, then return to the form.
                        img_adver.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!Utils.isFastClick()) {
                                    if (name != null && url != null) {
                                        collectclick();
                                        Intent intent = new Intent(getApplicationContext(), GdH5Activity.class);
                                        intent.putExtra("title", name);
                                        intent.putExtra("url", url);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } else {
                                        showGDToastTy("暂无活动");
                                    }
                                    adlayout.setVisibility(View.GONE);
                                    mainlayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        // The ad layout is shown right away, even if the image is still
                        // downloading.
                        adlayout.setVisibility(View.VISIBLE);
                        mainlayout.setVisibility(View.GONE);


                    } else {
                        adlayout.setVisibility(View.VISIBLE);
                        mainlayout.setVisibility(View.GONE);

                    }
                }
            } else {
                adlayout.setVisibility(View.GONE);
                mainlayout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            adlayout.setVisibility(View.GONE);
            mainlayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Downloads the ad image to pic. On success it waits for a layout pass so the view has a size,
     * then scales the image to it. A failed download leaves the view empty and the ad layout as
     * showAd set it.
     */
    private void downLoadPic(final String litpic, final File pic) {
        new DownloadTask(litpic, pic, new DownloadListener() {
            @Override
            public void onSuccess(File target) {
                try {
                    final FileInputStream fis = new FileInputStream(target.getAbsolutePath());
                    img_adver.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        @SuppressLint("NewApi")
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                img_adver.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                img_adver.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            img_adver.setImageBitmap(Utils.zoomBitmap(BitmapFactory.decodeStream(fis), img_adver.getWidth(), img_adver.getHeight()));
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(File target) {
            }
        }).execute();
    }


    /**
     * Logs in with the token stored in bean instead of a password; setPhoneLogin uses it for saved
     * accounts of zhtype 2 and 3. On failure or exception the saved account is removed through
     * GDsdk.deleteData.
     */
    private void logginDataBytoken(final InfoBean bean) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "1");
        params.put("token", bean.getToken());
        params.put("packageId", GDsdk.getGamePackageName());
        params.put("UUId", Utils.getIMEI(GDloginActivity.this));
        // ignored is 1 while the GDFIRSTLOGIN preference reads false, and 0 once loggingSuccess
        // has stored true. For example, the first successful login on a device sends 1, and later
        // logins send 0.
        if (PreferencesUtils.getBoolean(GDloginActivity.this, "GDFIRSTLOGIN") == false) {
            params.put("ignored", "1");
        } else {
            params.put("ignored", "0");
        }
        // The returned task is kept in task so the switch-account button can cancel the request.
        task = HttpUtils.postLogin("https://api.sdk.example/index/tokenLogin", params, new HttpListener() {
            @Override
            public void onStart() {
                super.onStart();
                //禁用控件的点击
                mobilerg.setClickable(false);
                fasterrg.setClickable(false);
                loginBtn.setClickable(false);
                qq.setClickable(false);
                wx.setClickable(false);
                wb.setClickable(false);
                mainlayout.setAnimation(animationGone);
                mainlayout.setVisibility(View.GONE);
                // changeaccount is made clickable but hidden for now; onFinish shows it again.
                changeaccount.setClickable(true);
                changeaccount.setVisibility(View.GONE);
                account_edit.setEnabled(false);
                password_edit.setEnabled(false);
                changeaccount.setFocusable(true);
                // The loading screen shows the saved account name, not the text in the edit box.
                userName.setText(bean.getAccount());
                loadinglayout.setAnimation(animationshow);
                loadinglayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(JSONObject json, String msg) {
                super.onSuccess(json, msg);
                changeaccount.setVisibility(View.GONE);
                try {
                    // A negative openId removes the stored record before loggingSuccess saves the
                    // newly parsed loginInfo through GDsdk.saveUserData.
                    if (json.getInt("openId") < 0) {
                        GDsdk.deleteData(bean.getAccount());
                    }
                    // isPhone is true here, so loggingSuccess records zhtype 2 for every token
                    // login, including accounts that were last stored as zhtype 3.
                    loggingSuccess(json, msg, null, true, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                super.onFailure(code, errorMsg);
                //如果登陆失败那就删除该账号
                GDsdk.deleteData(bean.getAccount());
                loadinglayout.setAnimation(animationGone);
                loadinglayout.setVisibility(View.GONE);
                mainlayout.setAnimation(animationshow);
                mainlayout.setVisibility(View.VISIBLE);
                showGDToastTy(errorMsg);
                if (listen != null) {
                    listen.loggingError(1, errorMsg);
                }
                loginBtn.setClickable(true);
                account_edit.setEnabled(true);
                password_edit.setEnabled(true);
                //解除禁用控件
                mobilerg.setClickable(true);
                fasterrg.setClickable(true);
            }

            @Override
            public void onExcetion(String errorMsg) {
                super.onExcetion(errorMsg);
                //如果登陆失败那就删除该账号
                GDsdk.deleteData(bean.getAccount());
                loginBtn.setClickable(true);
                account_edit.setEnabled(true);
                password_edit.setEnabled(true);
                //解除禁用控件
                mobilerg.setClickable(true);
                fasterrg.setClickable(true);
                showGDToastTy(errorMsg);
                loadinglayout.setAnimation(animationGone);
                loadinglayout.setVisibility(View.GONE);
                mainlayout.setAnimation(animationshow);
                mainlayout.setVisibility(View.VISIBLE);
                if (listen != null) {
                    listen.loggingError(1, errorMsg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish clears iscancle and restores every control, including the three
                // third-party buttons that onFailure and onExcetion leave alone.
                iscancle = false;
                changeaccount.setVisibility(View.VISIBLE);
                loginBtn.setClickable(true);
                account_edit.setEnabled(true);
                password_edit.setEnabled(true);
                //解除禁用控件
                mobilerg.setClickable(true);
                fasterrg.setClickable(true);
                qq.setClickable(true);
                wx.setClickable(true);
                wb.setClickable(true);
            }
        }, changeaccount);
    }

    /**
     * Password login using the text in account_edit and password_edit at the moment it runs; on
     * success loggingSuccess stores the account as zhtype 4. Unlike the token path, a failure
     * keeps the saved account.
     */
    private void logginData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("login", account_edit.getText().toString());
        params.put("password", password_edit.getText().toString());
        params.put("packageId", GDsdk.getGamePackageName());
        params.put("UUId", Utils.getIMEI(GDloginActivity.this));
        if (PreferencesUtils.getBoolean(GDloginActivity.this, "GDFIRSTLOGIN") == false) {
            params.put("ignored", "1");
        } else {
            params.put("ignored", "0");
        }
        task = HttpUtils.postLogin("https://api.sdk.example/index/login", params, new HttpListener() {

            @Override
            public void onStart() {
                super.onStart();
                //禁用控件的点击
                mobilerg.setClickable(false);
                fasterrg.setClickable(false);
                loginBtn.setClickable(false);
                qq.setClickable(false);
                wx.setClickable(false);
                wb.setClickable(false);

                mainlayout.setAnimation(animationGone);
                mainlayout.setVisibility(View.GONE);
                account_edit.setEnabled(false);
                password_edit.setEnabled(false);
                changeaccount.setVisibility(View.GONE);
                // The loading screen shows the account exactly as typed.
                userName.setText(account_edit.getText().toString());

                loadinglayout.setAnimation(animationshow);
                loadinglayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(JSONObject json, String msg) {
                super.onSuccess(json, msg);
                changeaccount.setVisibility(View.GONE);
                // Passing a null name with both flags false makes loggingSuccess store zhtype 4
                // and copy both edit boxes into the record.
                loggingSuccess(json, msg, null, false, false);
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                super.onFailure(code, errorMsg);
                loadinglayout.setAnimation(animationGone);
                loadinglayout.setVisibility(View.GONE);
                mainlayout.setAnimation(animationshow);
                mainlayout.setVisibility(View.VISIBLE);
                showGDToastTy(errorMsg);
                // Code 1 marks login failures for the listener; the switch-account button uses
                // code 2.
                if (listen != null) {
                    listen.loggingError(1, errorMsg);
                }
                loginBtn.setClickable(true);
                account_edit.setEnabled(true);
                password_edit.setEnabled(true);
                //解除禁用控件
                mobilerg.setClickable(true);
                fasterrg.setClickable(true);
            }

            @Override
            public void onExcetion(String errorMsg) {
                super.onExcetion(errorMsg);
                loginBtn.setClickable(true);
                account_edit.setEnabled(true);
                password_edit.setEnabled(true);
                //解除禁用控件
                mobilerg.setClickable(true);
                fasterrg.setClickable(true);
                showGDToastTy(errorMsg);
                loadinglayout.setAnimation(animationGone);
                loadinglayout.setVisibility(View.GONE);
                mainlayout.setAnimation(animationshow);
                mainlayout.setVisibility(View.VISIBLE);
                if (listen != null) {
                    listen.loggingError(1, errorMsg);
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                iscancle = false;
                changeaccount.setVisibility(View.VISIBLE);
                loginBtn.setClickable(true);
                account_edit.setEnabled(true);
                password_edit.setEnabled(true);
                //解除禁用控件
                mobilerg.setClickable(true);
                fasterrg.setClickable(true);
                qq.setClickable(true);
                wx.setClickable(true);
                wb.setClickable(true);
            }
        }, changeaccount);
    }

    //登录成功
    private void loggingSuccess(JSONObject json, String msg, String name, boolean isPhone, boolean isthreepart) {

        // Parses the JSON into an InfoBean, fills its account fields and zhtype, saves it, and
        // moves on to loginAndWhereTogo. zhtype is 2 when isPhone is set, 3 when isthreepart is
        // set, and 4 otherwise. A cancelled attempt skips all of this and only clears iscancle. A
        // null parse result or any exception restores the form and reports loggingError(1).
        if (!iscancle) {
            loginInfo = null;
            try {
                // Gson maps the whole response object onto InfoBean, so the server's field names
                // decide which values are filled.
                loginInfo = new Gson().fromJson(json.toString(), InfoBean.class);
                if (loginInfo != null && !iscancle) {
                    // Third-party logins pass the display name and leave the password as parsed.
                    // Other logins take both values from the edit boxes, so a token login stores
                    // whatever the boxes hold at that moment.
                    if (name != null) {
                    loginInfo.setAccount(name);
                    } else {
                        loginInfo.setAccount(account_edit.getText().toString());
                        loginInfo.setPassword(password_edit.getText().toString());
                    }
                    if (isPhone) {
                        loginInfo.setZhtype(2);
                    } else if (isthreepart) {
                        loginInfo.setZhtype(3);
                    } else {
                        loginInfo.setZhtype(4);
                    }

                    GDsdk.saveUserData(loginInfo);
                    GDsdk.setLogined(true);
                    loadinglayout.setAnimation(animationGone);
                    loadinglayout.setVisibility(View.GONE);
                    // Records that a login has succeeded; from then on requests send ignored=0.
                    PreferencesUtils.putBoolean(this, "GDFIRSTLOGIN", true);
                    PreferencesUtils.putLong(getApplicationContext(), "GdopenId", loginInfo.getOpenId());
                    // With a listener and no cancel, control passes to loginAndWhereTogo and the
                    // form stays hidden behind the loading screen.
                    if (listen != null && !iscancle) {
                        loginAndWhereTogo();
                        return;
                    } else {
                        loadinglayout.setAnimation(animationGone);
                        loadinglayout.setVisibility(View.GONE);
                        mainlayout.setAnimation(animationshow);
                        mainlayout.setVisibility(View.VISIBLE);
                        // Reached when listen is null or the attempt was cancelled. With no
                        // listener and no cancel, loginAndWhereTogo still runs after the form has
                        // been shown again.
                        if (listen != null) {
                            listen.loggingError(1, "登录失败");
                        }
                        if(!iscancle){
                            loginAndWhereTogo();
                        }
                    }
                } else {
                    loadinglayout.setAnimation(animationGone);
                    loadinglayout.setVisibility(View.GONE);
                    mainlayout.setAnimation(animationshow);
                    mainlayout.setVisibility(View.VISIBLE);
                    if (listen != null) {
                        listen.loggingError(1, "登录失败");
                    }
                }
            } catch (Exception e) {
                loadinglayout.setAnimation(animationGone);
                loadinglayout.setVisibility(View.GONE);
                mainlayout.setAnimation(animationshow);
                mainlayout.setVisibility(View.VISIBLE);
                if (listen != null) {
                    listen.loggingError(1, "登录失败");
                }
            }
        } else {
            // A cancelled attempt uses up the flag, so the next login is not blocked by it.
            iscancle = false;
        }
        // These three inputs are re-enabled on every path through this method, cancelled or not.
        loginBtn.setClickable(true);
        account_edit.setEnabled(true);
        password_edit.setEnabled(true);
    }

    //检测登陆后的下一步操作
    private void loginAndWhereTogo() {
        // Runs on a single-thread executor that is shut down right after the task is submitted;
        // the task still runs, but the executor accepts no more work. After a 1500 ms pause it
        // reads loginInfo. An idcard of null or "0" reports success and opens ID certification.
        // Otherwise, an age under 18 triggers the status check below, and an adult reports
        // success, calls GDsdk.binder when no phone is bound, and finishes.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //身份证是否校验过,若未进行过实名认证，进行实名认证
                if (loginInfo.getIsidcard() == null || "0".equals(loginInfo.getIsidcard())) {
                    if (listen != null && !iscancle) {
                        showGDToast(loginInfo.getAccount());
                        listen.loggingSuccess(loginInfo);
                        // The URLs from loginInfo are saved under the ka and gl preference keys
                        // each time success is reported.
                        PreferencesUtils.putString(getApplicationContext(), "ka", loginInfo.getKaurl());
                        PreferencesUtils.putString(getApplicationContext(), "gl", loginInfo.getGonglueurl());
                    }
                    // The certification screen opens even when listen is null or iscancle is set;
                    // only the success callback is skipped in those cases.
                    GDActivityManager.JumperIdCertificationActivity(GDloginActivity.this);
                    AppManager.getAppManager().finishActivity();
                } else {
                    //效验完成后判断是否为未成年人
                    if (loginInfo.getRealnameInfo().getAge() < 18) {
                        //判断权限
                        HttpUtils.post("http://api.sdk.example/index/status", null, new HttpListener() {
                            @Override
                            public void onFailure(String code, String errorMsg) {
                                super.onFailure(code, errorMsg);
                                // status 0: 未限制未成年人,同样登录
                                onSuccess(new JSONObject(Collections.singletonMap("status", 0)), errorMsg);
                            }

                            @Override
                            public void onExcetion(String errorMsg) {
                                super.onExcetion(errorMsg);
                                // An exception during the check does not let the login through:
                                // the form is shown again and loggingError(1) is reported.
                                mainlayout.setVisibility(View.VISIBLE);
                                if (listen != null) {
                                    listen.loggingError(1, errorMsg);
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }

                            @Override
                            public void onSuccess(JSONObject json, String msg) {
                                super.onSuccess(json, msg);
                                try {
                                    // Status 1 sets cannotexit so back is ignored, shows the
                                    // notice from DownLoadMainApk and reports an error. Any other
                                    // status reports success.
                                    if (json.getInt("status") == 1) {
                                        cannotexit=true;
                                        DownLoadMainApk.showTipsNotin(GDloginActivity.this);
                                        if (listen != null) {
                                            listen.loggingError(1, "未成年人不允许登录");
                                        }
                                    } else {
                                        if (listen != null && !iscancle) {
                                            showGDToast(loginInfo.getAccount());
                                            listen.loggingSuccess(loginInfo);
                                            PreferencesUtils.putString(getApplicationContext(), "ka", loginInfo.getKaurl());
                                            PreferencesUtils.putString(getApplicationContext(), "gl", loginInfo.getGonglueurl());

                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (listen != null) {
                                        listen.loggingError(1, "接口错误");
                                    }
                                }

                            }
                        });
                    } else {
                        if (listen != null && !iscancle) {
                            showGDToast(loginInfo.getAccount());
                            listen.loggingSuccess(loginInfo);
                            PreferencesUtils.putString(getApplicationContext(), "ka", loginInfo.getKaurl());
                            PreferencesUtils.putString(getApplicationContext(), "gl", loginInfo.getGonglueurl());

                        }
                        // A missing or empty bound phone triggers GDsdk.binder before the activity
                        // is finished.
                        if (loginInfo.getBindPhone() == null || "".equals(loginInfo.getBindPhone())) {
                            GDsdk.binder();
                        }
                        AppManager.getAppManager().finishActivity();
                    }
                }

            }
        });
        executor.shutdown();
    }

    //加载自动填充的用户名和密码，并负责自动登录
    private void loadAutoLogin() {

        //设置自动填充用户盒密码
        List<InfoBean> list = GDsdk.getLastUserData();
        // The boxes are filled from the first record that GDsdk.getLastUserData returns.
        if (list != null && list.get(0) != null) {
            InfoBean bean = list.get(0);
            account_edit.setText(bean.getAccount());
            password_edit.setText(bean.getPassword());
        }

        //自动登录判断
        if (GDsdk.getIsAutoLogin()) {
            autologin.setChecked(true);

            // Auto-login starts only when both restored values pass FormVerifyUtils; otherwise the
            // boxes stay filled and nothing is sent.
            if (account_edit.getText() != null && password_edit.getText() != null && FormVerifyUtils.checkPassword(password_edit.getText().toString()) && FormVerifyUtils.checkUserName(account_edit.getText().toString())) {
                iscancle = false;
                // The AsyncTask waits 1000 ms off the main thread while the loading screen is
                // shown, which leaves time to tap the switch-account button; that button's
                // cancel(true) interrupts the sleep.
                asyncTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        mainlayout.setAnimation(animationGone);
                        mainlayout.setVisibility(View.GONE);
                        changeaccount.setClickable(true);
                        qq.setClickable(false);
                        wx.setClickable(false);
                        wb.setClickable(false);
                        userName.setText(account_edit.getText().toString());
                        loadinglayout.setAnimation(animationshow);
                        loadinglayout.setVisibility(View.VISIBLE);

                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        if (isCancelled()) {
                            GDsdk.iscancled = false;
                            iscancle = false;
                        } else {
                            // When not cancelled, the switch-account button is hidden and the
                            // password login starts, unless iscancle was set during the wait.
                            changeaccount.setVisibility(View.GONE);
                            if (!iscancle) {
                                logginData();
                            }

                        }
                    }
                }.execute();
            }
        } else {
            // With auto-login off, the floating-window permission is requested when no account is
            // stored or when the last one has zhtype 0. Exceptions from this check are ignored.
            autologin.setChecked(false);
            try {
                if (GDsdk.getLastUserData() != null) {
                    InfoBean last = GDsdk.getLastUserData().get(0);
                    if (last.getZhtype() == 0) {
                        FloatPermissionManager floatPermissionManager = new FloatPermissionManager();
                        if (!floatPermissionManager.checkPermission(this)) {
                            floatPermissionManager.applyPermission(this);
                        }
                    }
                } else {
                    FloatPermissionManager floatPermissionManager = new FloatPermissionManager();
                    if (!floatPermissionManager.checkPermission(this)) {
                        floatPermissionManager.applyPermission(this);
                    }
                }

            } catch (Exception e) {
            }
        }

        // The checkbox writes the choice through GDsdk.setIsAutoLogin; loadAutoLogin and
        // setPhoneLogin read the same setting through getIsAutoLogin.
        autologin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GDsdk.setIsAutoLogin(isChecked);//是否自动登录
            }
        });

    }

    //  登陆按钮点击的逻辑
    private void loginEvent() {
        //登陆
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click clears iscancle, so an earlier switch-account tap does not block this
                // attempt.
                iscancle = false;
                if (account_edit.getText() != null && password_edit.getText() != null) {
                    // Both values must pass FormVerifyUtils. Type 4 matches the zhtype that
                    // loggingSuccess records for password logins.
                    if (FormVerifyUtils.checkPassword(password_edit.getText().toString()) && FormVerifyUtils.checkUserName(account_edit.getText().toString())) {
                        loginHelp.LoginByType(4, new LoginHelp.LoginStatus() {
                            @Override
                            public void beforeLogin(AsyncTask asyncTask1) {
                                // The delay task from LoginHelp is kept in asyncTask so the
                                // switch-account button can cancel it.
                                asyncTask = asyncTask1;
                                beforlogin(account_edit.getText().toString());
                            }

                            @Override
                            public void doLogin(AsyncTask asyncTask) {
                                if (asyncTask.isCancelled()) {
                                    GDsdk.iscancled = false;
                                    iscancle = false;
                                } else {
                                    changeaccount.setVisibility(View.GONE);
                                    if (!iscancle) {
                                        logginData();
                                    }
                                }
                            }
                        });
                    } else {
                        showGDToastTy("账号或者密码格式输入不符合规范");
                    }
                } else {
                    showGDToastTy("账号或者密码不能为空");
                }
            }
        });
    }

    //本地加载登录过的账号
    private void loadHistoryLoggingData() {
        // The first entry from getAllAccount is left out of the dropdown; for stored accounts [A,
        // B, C] the list shows B and C. The dropdown and its toggle are set up only when more than
        // one account is stored.
        accountlist = GDsdk.getAllAccount();  //从本地数据库中取所有的账号
        if (accountlist.size() > 1) {
            List<InfoBean> listnew = accountlist.subList(1, accountlist.size());
            adapter = new AccountAdapter(this, listnew);
            account_listview.setAdapter(adapter);
            showallaccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (account_listview.getVisibility() == View.VISIBLE) {
                        account_listview.setVisibility(View.GONE);
                    } else {
                        account_listview.setVisibility(View.VISIBLE);
                    }
                }
            });
            account_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking B fills the boxes with B, hides the list, and rebuilds it from every
                    // stored account except B, giving A and C. Matching uses InfoBean.equals.
                    InfoBean bean = (InfoBean) account_listview.getItemAtPosition(position);
                    account_edit.setText(bean.getAccount());
                    password_edit.setText(bean.getPassword());
                    account_listview.setVisibility(View.GONE);
                    List<InfoBean> newaccount = new ArrayList<InfoBean>();
                    for (InfoBean info : accountlist) {
                        if (!info.equals(bean)) {
                            newaccount.add(info);
                        }
                    }
                    adapter = new AccountAdapter(GDloginActivity.this, newaccount);
                    account_listview.setAdapter(adapter);
                }
            });
        }
    }

    /**
     * Returns true only when both the helper package and the requested app are installed. Without
     * the helper, a download prompt is shown and kept in dialog for onDestroy; with the helper but
     * not the app, a toast is shown.
     */
    private boolean checkInstall(String appname) {
        boolean flag = false;
        if (Utils.checkAppInstalled(this, "cn.lorvaria.phoneassist")) {
            if (Utils.checkAppInstalled(this, appname)) {
                flag = true;
            } else {
                Toast.makeText(getApplicationContext(), "没有安装该应用", Toast.LENGTH_SHORT).show();
            }
        } else {
            dialog = DownLoadMainApk.showTips(this);
        }
        return flag;
    }

    private void loadListen() {
        // setPhoneLogin runs first and acts only with auto-login off, while loadAutoLogin logs in
        // only with auto-login on, so at most one of them starts an automatic login.
        setPhoneLogin();
        //加载自动填充和自动登录的功能
        loadAutoLogin();
        //加载登陆过的数据
        loadHistoryLoggingData();
        // The saved third-party shortcut is shown only when a token is stored, the helper app is
        // installed, and the app's version is at least 165.
        if (PreferencesUtils.getString(getApplicationContext(), "usertoken") != null && JudegAppisInstall.isAppInstall(this)) {
            if (JudegAppisInstall.getAppVersion(this) >= 165) {
                threePartNameText.setText(PreferencesUtils.getString(getApplicationContext(), "usertokenname"));
                // Stored forms WX (1) and WB (2) map to themselves, and a stored 3 shows the gd_qq
                // icon and calls jumpToLogin(QQ). Any other value, such as the -1 default written
                // by onActivityResult, replaces the name text and clears the saved token.
                switch (PreferencesUtils.getInt(getApplicationContext(), "threepartform")) {
                    case WX:
                        loginform.setImageResource(getDrawableId("gd_wx"));
                        threePartNameText.setOnClickListener(new View.OnClickListener() { //微信登陆
                            @Override
                            public void onClick(View v) {
                                jumpToLogin(WX);
                            }
                        });
                        break;
                    case WB:
                        loginform.setImageResource(getDrawableId("gd_sina"));
                        threePartNameText.setOnClickListener(new View.OnClickListener() {//新浪登陆
                            @Override
                            public void onClick(View v) {
                                jumpToLogin(WB);
                            }
                        });
                        break;
                    case 3:
                        loginform.setImageResource(getDrawableId("gd_qq"));
                        threePartNameText.setOnClickListener(new View.OnClickListener() { //qq登陆
                            @Override
                            public void onClick(View v) {
                                jumpToLogin(QQ);
                            }
                        });
                        break;
                    default:
                        threePartNameText.setText("点击下方按钮登录");
                        PreferencesUtils.putString(getApplicationContext(), "usertoken", null);
                        break;
                }
            }
        }
        //手游助手账号登录
        threeChanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showThreePart(false);
            }
        });
        //qq登录
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each third-party button clears both cancel flags, which also lifts the back-key
                // block that switching accounts sets.
                iscancle = false;
                GDsdk.iscancled = false;
                // jumpToLogin runs only if checkInstall finds both the helper and the target app;
                // otherwise checkInstall has already shown a toast or prompt.
                if (checkInstall("com.tencent.mobileqq")) {
                    try {
                        jumpToLogin(QQ);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "第三方登陆出错", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        //微信登录
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iscancle = false;
                GDsdk.iscancled = false;
                if (checkInstall("com.tencent.mm")) {
                    try {
                        jumpToLogin(WX);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "第三方登陆出错", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        //微博按钮，跳转到手机号登录
        wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iscancle = false;
                GDsdk.iscancled = false;
                // This button opens the mobile registration screen through JumpMobileRg, the same
                // as mobilerg, and then finishes through AppManager.
                GDActivityManager.JumpMobileRg(GDloginActivity.this);
                AppManager.getAppManager().finishActivity();
            }
        });
        //切换账号
        changeaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops any pending delay, marks both flags as cancelled, logs out, hides the
                // floating view, and returns to the form. The HTTP task is cancelled only when a
                // listener is set. GDsdk.iscancled stays true until a third-party button or a
                // cancelled delay clears it, and while it is true onBackPressed ignores back.
                if (asyncTask != null) {
                    asyncTask.cancel(true);
                }
                GDsdk.iscancled = true;
                iscancle = true;
                GDsdk.setLogined(false);
                GDsdk.hideFloatingView();
                qq.setClickable(true);
                wx.setClickable(true);
                wb.setClickable(true);
                mainlayout.setAnimation(animationshow);
                mainlayout.setVisibility(View.VISIBLE);
                loadinglayout.setAnimation(animationGone);
                loadinglayout.setVisibility(View.GONE);
                if (listen != null) {
                    // Code 2 tells the listener the user chose to switch accounts, which sets it
                    // apart from the code 1 used for login failures.
                    listen.loggingError(2, "切换账号");
                    if (task != null) {
                        task.cancel(true);
                        task.setCancle(true);
                    }
                    loginBtn.setClickable(true);
                }
            }
        });
        //清除账号输入栏数据
        account_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                account_edit.setText("");
            }
        });
        //清楚密码栏数据
        code_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                password_edit.setText("");
            }
        });
        //账号输入变化时显示或隐藏清除按钮
        account_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown whenever the field holds any text, and hidden when it
                // becomes empty.
                if (s.length() > 0 || "".equals(s)) {
                    account_delete.setVisibility(View.VISIBLE);
                } else {
                    account_delete.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //密码输入变化时显示或隐藏清除按钮
        password_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 || "".equals(s)) {
                    code_delete.setVisibility(View.VISIBLE);
                } else {
                    code_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //展示或者隐藏密码框
        showpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hidden state is exactly CLASS_TEXT combined with VARIATION_PASSWORD. Any
                // other input type, including the visible type set here, is switched back to
                // hidden on the next tap.
                if (password_edit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    password_edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  //设置成可见密码
                } else {

                    password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置成隐藏密码
                }
            }
        });
        //登录事件
        loginEvent();
        //手机号登陆
        mobilerg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GDActivityManager.JumpMobileRg(GDloginActivity.this);
                AppManager.getAppManager().finishActivity();
            }
        });
        //快速注册
        fasterrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GDActivityManager.JumpfasterRg(GDloginActivity.this);
                AppManager.getAppManager().finishActivity();
            }
        });
        //前往注册
        gotoregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GDActivityManager.JumpfasterRg(GDloginActivity.this);
                AppManager.getAppManager().finishActivity();
            }
        });
        //前往修改密码
        forgetcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the registration buttons, this opens the forgot-password screen without
                // finishing this activity.
                GDActivityManager.JumperForgetCodeFloat(GDloginActivity.this);

            }
        });

        //跳过广告
        cancelAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the ad only swaps the layouts; an image download that is still running
                // is not stopped.
                adlayout.setVisibility(View.GONE);
                mainlayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Restarts the last login type when auto-login is off. zhtype 2 and 3 use the stored token
     * through logginDataBytoken; zhtype 4 uses a password login if the stored credentials pass the
     * format checks; any other zhtype does nothing. The LoginHelp type argument equals the stored
     * zhtype.
     */
    private void setPhoneLogin() {
        if (GDsdk.getLastUserData() != null && !GDsdk.getIsAutoLogin()) {
            final InfoBean last = GDsdk.getLastUserData().get(0);
            if (last.getZhtype() == 2) {
                loginHelp.LoginByType(2, new LoginHelp.LoginStatus() {
                    @Override
                    public void beforeLogin(AsyncTask asyncTask1) {
                        asyncTask = asyncTask1;
                        beforlogin(last.getAccount());
                    }

                    @Override
                    public void doLogin(AsyncTask asyncTask) {
                        if (asyncTask.isCancelled()) {
                            GDsdk.iscancled = false;
                            iscancle = false;
                        } else {
                            changeaccount.setVisibility(View.GONE);
                            if (!iscancle) {
                                logginDataBytoken(last);
                            }

                        }
                    }
                });
            } else if (last.getZhtype() == 3) {//上次是第三方登陆
                // For zhtype 3, the token and display name come from the preferences written by
                // onActivityResult, not from the stored record.
                token = PreferencesUtils.getString(getApplicationContext(), "usertoken");
                last.setToken(token);
                threePartUserName = PreferencesUtils.getString(getApplicationContext(), "usertokenname");
                loginHelp.LoginByType(3, new LoginHelp.LoginStatus() {
                    @Override
                    public void beforeLogin(AsyncTask asyncTask1) {
                        asyncTask = asyncTask1;
                        beforlogin(threePartUserName);
                    }

                    @Override
                    public void doLogin(AsyncTask asyncTask) {
                        if (asyncTask.isCancelled()) {
                            GDsdk.iscancled = false;
                            iscancle = false;
                        } else {
                            changeaccount.setVisibility(View.GONE);
                            if (!iscancle) {
                                logginDataBytoken(last);
                            }
                        }
                    }
                });
            } else if (last.getZhtype() == 4) {  //上次是手游助手账号登陆，用账号密码登陆
                if (last.getAccount() != null && last.getPassword() != null && FormVerifyUtils.checkPassword(last.getPassword()) && FormVerifyUtils.checkUserName(last.getAccount())) {
                    loginHelp.LoginByType(4, new LoginHelp.LoginStatus() {
                        @Override
                        public void beforeLogin(AsyncTask asyncTask1) {
                            asyncTask = asyncTask1;
                            // The loading text here and logginData both read account_edit and
                            // password_edit, which loadAutoLogin fills from the first stored
                            // record.
                            beforlogin(account_edit.getText().toString());
                        }

                        @Override
                        public void doLogin(AsyncTask asyncTask) {
                            if (asyncTask.isCancelled()) {
                                GDsdk.iscancled = false;
                                iscancle = false;
                            } else {
                                changeaccount.setVisibility(View.GONE);
                                if (!iscancle) {
                                    logginData();
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Switches to the loading screen showing account, and disables the three third-party buttons
     * while keeping switch-account clickable, so a delayed login can be stopped.
     */
    private void beforlogin(String account) {
        mainlayout.setAnimation(animationGone);
        mainlayout.setVisibility(View.GONE);
        qq.setClickable(false);
        wx.setClickable(false);
        wb.setClickable(false);
        changeaccount.setClickable(true);
        userName.setText(account);
        loadinglayout.setAnimation(animationshow);
        loadinglayout.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the helper app's login with an implicit intent on the lorvaria.loginer action,
     * passing the login type, this package name, the app id and the SDK key. The answer arrives in
     * onActivityResult. If no activity handles the action, startActivityForResult throws and a
     * toast is shown.
     */
    private void jumpToLogin(int i) {
        try {
            Intent intent = new Intent();
            intent.setAction("lorvaria.loginer");
            intent.putExtra("type", i);
            intent.putExtra("package", getPackageName());
            intent.putExtra("appid", GDsdk.getAppid());
            intent.putExtra("sign", GDSDKCommon.APPkey);
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "应用可能不存在", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports an ad click with the app id and game package in the query string; the response is
     * ignored.
     */
    private void collectclick() {
        String url = "http://portal.sdk.example/index.php?m=Interf&c=apiad&a=getad&gameid=" + GDsdk.getAppid() + "&type=1&packageid=" + GDsdk.getGamePackageName() + "&click=1";
        HttpUtils.get(url, new HttpListener() {
            @Override
            public void onSuccess(JSONObject json, String msg) {
                super.onSuccess(json, msg);
            }
        });
    }


    /**
     * Back is ignored after a minor has been blocked and while GDsdk.iscancled is set; otherwise
     * the default handling closes the activity.
     */
    @Override
    public void onBackPressed() {
        if(cannotexit){
            return;
        }else if(GDsdk.iscancled){
            return;
        }else{ super.onBackPressed();}

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Releases DownLoadMainApk state and any helper download prompt before the base class
        // tears the activity down.
        DownLoadMainApk.destroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch uses resultCode only, so the request code 0 sent by jumpToLogin is not
        // checked.
        switch (resultCode) {
            case RESULTCODESUCCESS://三方登录成功
                token = data.getStringExtra("token");
                // The form defaults to -1 when the extra is missing, and loadListen later treats
                // -1 as unknown and clears the saved token.
                PreferencesUtils.putInt(getApplicationContext(), "threepartform", data.getIntExtra("form", -1));
                PreferencesUtils.putString(getApplicationContext(), "usertoken", token);
                try {
                    // The name arrives URL-encoded and is decoded as UTF-8 before it is stored and
                    // shown; if decoding fails, the previous threePartUserName is kept.
                    threePartUserName = URLDecoder.decode(data.getStringExtra("name"), "utf-8");
                    PreferencesUtils.putString(getApplicationContext(), "usertokenname", threePartUserName);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                //延时进行登录
                asyncTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        beforlogin(threePartUserName);
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        if (isCancelled()) {
                            GDsdk.iscancled = false;
                            iscancle = false;
                        } else {
                            if (!iscancle) {
                                logginDataFromThreePart(token, threePartUserName);
                            }

                        }
                    }
                }.execute();
                break;
            case RESULTCODEFAILURE:
                // The helper's error extra is shown as a toast; no login state changes.
                Toast.makeText(getApplicationContext(), data.getStringExtra("error"), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Logs in with the token returned by the helper app; on success name is stored as the account
     * with zhtype 3. Unlike logginDataBytoken, it sends no type parameter and keeps the saved
     * account on failure.
     */
    private void logginDataFromThreePart(String token, final String name) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("packageId", GDsdk.getGamePackageName());
        params.put("UUId", Utils.getIMEI(this));
        if (PreferencesUtils.getBoolean(GDloginActivity.this, "GDFIRSTLOGIN") == false) {
            params.put("ignored", "1");
        } else {
            params.put("ignored", "0");
        }
        task = HttpUtils.postLogin("https://api.sdk.example/index/tokenLogin", params, new HttpListener() {
            @Override
            public void onStart() {
                super.onStart();
                //禁用控件的点击
                mobilerg.setClickable(false);
                fasterrg.setClickable(false);
                loginBtn.setClickable(false);

                mainlayout.setAnimation(animationGone);
                mainlayout.setVisibility(View.GONE);
                // Here the switch-account button is made unclickable as well as hidden for the
                // whole request, so this login cannot be stopped from the screen.
                changeaccount.setClickable(false);
                changeaccount.setVisibility(View.GONE);
                account_edit.setEnabled(false);
                password_edit.setEnabled(false);
                changeaccount.setFocusable(true);
                userName.setText(name);
                loadinglayout.setAnimation(animationshow);
                loadinglayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(JSONObject json, String msg) {
                super.onSuccess(json, msg);
                loggingSuccess(json, msg, name, false, true);
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                super.onFailure(code, errorMsg);
                loadinglayout.setAnimation(animationGone);
                loadinglayout.setVisibility(View.GONE);
                mainlayout.setAnimation(animationshow);
                mainlayout.setVisibility(View.VISIBLE);
                showGDToastTy(errorMsg);
                if (listen != null) {
                    listen.loggingError(1, errorMsg);
                }
                loginBtn.setClickable(true);
                account_edit.setEnabled(true);
                password_edit.setEnabled(true);
                //解除禁用控件
                mobilerg.setClickable(true);
                fasterrg.setClickable(true);

            }

            @Override
            public void onExcetion(String errorMsg) {
                super.onExcetion(errorMsg);
                loginBtn.setClickable(true);
                account_edit.setEnabled(true);
                password_edit.setEnabled(true);
                //解除禁用控件
                mobilerg.setClickable(true);
                fasterrg.setClickable(true);

                showGDToastTy(errorMsg);

                loadinglayout.setAnimation(animationGone);
                loadinglayout.setVisibility(View.GONE);
                mainlayout.setAnimation(animationshow);
                mainlayout.setVisibility(View.VISIBLE);
                if (listen != null) {
                    listen.loggingError(1, errorMsg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish clears iscancle and unlocks every control, including the third-party
                // buttons that were left as beforlogin set them.
                iscancle = false;
                loginBtn.setClickable(true);
                account_edit.setEnabled(true);
                password_edit.setEnabled(true);
                //解除禁用控件
                mobilerg.setClickable(true);
                fasterrg.setClickable(true);
                qq.setClickable(true);
                wx.setClickable(true);
                wb.setClickable(true);
            }
        }, changeaccount);
    }
}
