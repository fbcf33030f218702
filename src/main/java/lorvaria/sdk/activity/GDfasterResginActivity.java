/*
 * Runs a quick registration screen. On creation it fills the account and password fields with
 * random 8-character strings and wires the clear, show-password, agreement and back controls.
 * Pressing the register button validates the form and posts it to the register endpoint. A
 * successful response is parsed into an InfoBean, given the typed credentials, saved through
 * PreferencesUtils and GDsdk, and reported to the listen field from BaseActivity, followed after a
 * delay by identity verification or phone binding. Each back control reopens the main login screen
 * before this screen closes, and a configuration change rebuilds the layout with new random
 * values.
 */
package lorvaria.sdk.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import lorvaria.sdk.bean.InfoBean;
import lorvaria.sdk.common.FormVerifyUtils;
import lorvaria.sdk.common.StringRandom;
import lorvaria.sdk.common.StringUtils;
import lorvaria.sdk.common.Utils;
import lorvaria.sdk.http.HttpListener;
import lorvaria.sdk.http.HttpUtils;
import lorvaria.sdk.manager.AppManager;
import lorvaria.sdk.manager.GDsdk;
import lorvaria.sdk.manager.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GDfasterResginActivity extends BaseActivity {
    private ImageView img_back;
    private Button loginbtn;
    /**
     * Overlay shown while the register request is running; every outcome callback hides it again.
     */
    private View loadinglayout;
    private ImageView account_delete;
    private ImageView code_delete;
    /**
     * The inline error labels are made visible only by the register button's format checks, and
     * editing or clearing the matching field hides them again.
     */
    private TextView errercode;
    private TextView erreraccount;
    private EditText account_Edit;
    private EditText code_edit;
    private ImageView showpassword;
    private TextView backToLogin;
    /**
     * While this agreement box is unchecked, registration is refused with a toast.
     */
    private CheckBox checkbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name strings, so every id used in loadView must
        // exist in this layout; the returned views are used without null checks.
        setContentView(getLayout("lorvaria_sdk_fast_resgin"));
        // The listener is read before the views are built so the register callbacks can report to
        // it; it may be null, which each callback checks.
        listen = GDsdk.getLogginListen();
        loadView();
        // loadListen must run after loadView because it uses the fields that loadView assigns.
        loadListen();
    }


    /**
     * Binds each view field, prefills the credentials and wires the two text links;
     * onConfigurationChanged calls it again, replacing the earlier bindings and random values.
     */
    private void loadView() {
        img_back = findViewById(getViewId("btn_back"));
        loginbtn = findViewById(getViewId("logoinbtn"));
        loadinglayout = findViewById(getViewId("loadinglayout"));
        account_delete = findViewById(getViewId("account_delete"));
        code_delete = findViewById(getViewId("code_delete"));
        errercode = findViewById(getViewId("errercode"));
        erreraccount = findViewById(getViewId("erreraccount"));
        account_Edit = findViewById(getViewId("account_edit"));
        code_edit = findViewById(getViewId("code_edit"));
        showpassword = findViewById(getViewId("showpassword"));
        // The account and password each get their own random 8-character string, so the user can
        // register without typing anything.
        account_Edit.setText(StringRandom.getStringRandom(8));
        code_edit.setText(StringRandom.getStringRandom(8));
        checkbox = findViewById(getViewId("autocheck"));
        TextView agreetext = findViewById(getViewId("gd_agree"));
        backToLogin = findViewById(getViewId("gobacklogin"));

        agreetext.setOnClickListener(new View.OnClickListener() { //注册协议
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GDfasterResginActivity.this, GDRegisterAgreeActivity.class);
                startActivity(intent);
            }
        });
        backToLogin.setOnClickListener(new View.OnClickListener() { //返回登录
            @Override
            public void onClick(View v) {
                // Hands the current login listener to the login screen, then finishes this
                // activity through AppManager.
                GDActivityManager.JumpMainLogin(GDfasterResginActivity.this, GDsdk.getLogginListen());
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    // 添加监听器
    private void loadListen() {
        showpassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD is the value the else branch
                // sets, so it means "hidden". Any other input type,
                // including the one set just below, counts as shown, so the next tap hides the
                // text again.
                if (code_edit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    code_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //隐藏密码
                    code_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        account_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Setting empty text also fires the TextWatcher below, which updates the delete
                // icon again.
                account_Edit.setText("");
                erreraccount.setVisibility(View.INVISIBLE);
            }
        });
        code_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                code_edit.setText("");
                errercode.setVisibility(View.INVISIBLE);
            }
        });
        account_Edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (arg0.length() > 0 || "".equals(arg0)) {
                    account_delete.setVisibility(View.VISIBLE);
                } else {
                    account_delete.setVisibility(View.GONE);
                }

                // Any edit hides the old format error, so the label only reflects the last press
                // of the register button.
                erreraccount.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        code_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (arg0.length() > 0 || "".equals(arg0)) {
                    code_delete.setVisibility(View.VISIBLE);
                } else {
                    code_delete.setVisibility(View.GONE);
                }
                errercode.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GDActivityManager.JumpMainLogin(GDfasterResginActivity.this, GDsdk.getLogginListen());
                AppManager.getAppManager().finishActivity();
            }
        });
        // The register button is wired last, after every field it reads has been bound.
        loginEvent();
    }

    private void loginEvent() {
        loginbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Checks run in a fixed order and stop at the first failure: blank fields, then
                // the agreement box, then account format, then password format. For example, an
                // empty account with the box unchecked shows only the empty-field toast, and a
                // request is sent only when all four pass.
                if (StringUtils.isBlank(account_Edit.getText().toString()) || StringUtils.isBlank(code_edit.getText().toString())) {
                    showGDToastTy("密码或者账号不能为空");
                } else {
                    if (!checkbox.isChecked()) {
                        showGDToastTy("请先同意协议");
                    } else if (!FormVerifyUtils.checkUserName(account_Edit.getText().toString())) {
                        erreraccount.setText("账号不符合格式");
                        erreraccount.setVisibility(View.VISIBLE);
                    } else if (!FormVerifyUtils.checkPassword(code_edit.getText().toString())) {
                        errercode.setText("密码不符合格式");
                        errercode.setVisibility(View.VISIBLE);
                    } else {
                        // 正常注册
                        normalRegister();
                    }
                }
            }
        });
    }

    /**
     * Posts the account, the password, the game package name and a device identifier from
     * Utils.getIMEI; the callbacks below control the overlay and the button state.
     */
    private void normalRegister() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("login", account_Edit.getText().toString());
        params.put("password", code_edit.getText().toString());
        params.put("packageId", GDsdk.getGamePackageName());
        params.put("UUId", Utils.getIMEI(this));

        HttpUtils.post("https://sdkapi.sdkvendor.example/index/register", params, new HttpListener() {

            @Override
            public void onStart() {//请求开始
                super.onStart();
                // The button stays unclickable while the request runs, so repeated taps cannot
                // send duplicate registrations; onFinish makes it clickable again.
                loginbtn.setClickable(false);
                loadinglayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(JSONObject json, String msg) {// 请求接口成功
                super.onSuccess(json, msg);
                try {
                    Gson gson = new Gson();
                    // Any non-null parse result is treated as success. If parsing throws, control
                    // goes to the catch block, which reports msg to the listener.
                    InfoBean t = gson.fromJson(json.toString(), InfoBean.class);
                    if (t != null) {//注册成功
                        loadinglayout.setVisibility(View.GONE);
                        showGDToast(account_Edit.getText().toString());
                        // The credentials come from the form rather than the response, so they are
                        // copied onto the bean before it is saved.
                        t.setAccount(account_Edit.getText().toString());
                        t.setPassword(code_edit.getText().toString());
                        PreferencesUtils.putLong(getApplicationContext(), "GdopenId", t.getOpenId());
                        PreferencesUtils.putString(getApplicationContext(), "ka", t.getKaurl());
                        PreferencesUtils.putString(getApplicationContext(), "gl", t.getGonglueurl());
                        t.setZhtype(4);
                        GDsdk.saveUserData(t);
                        // The SDK is marked as logged in and the first-login flag is set before
                        // the listener hears of the success.
                        GDsdk.setLogined(true);
                        PreferencesUtils.putBoolean(GDfasterResginActivity.this, "GDFIRSTLOGIN", true);
                        if (listen != null) {
                            msg = "登录成功";
                            listen.loggingSuccess(t);
                            // The follow-up runs on a new thread after a 1.5 second pause, by
                            // which time finishActivity below has already been called. A null or
                            // "0" id-card flag opens identity verification; otherwise a null or
                            // empty bound phone calls GDsdk.binder(). None of this runs when no
                            // listener is set.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (t.getIsidcard() == null || "0".equals(t.getIsidcard())) {
                                        GDActivityManager.JumperIdCertificationActivity(GDfasterResginActivity.this);
                                    } else { //绑定手机弹窗
                                        if (t.getBindPhone() == null || "".equals(t.getBindPhone())) {
                                            GDsdk.binder();
                                        }
                                    }
                                }
                            }).start();

                        }
                        // The screen closes after a successful parse whether or not a listener is
                        // set.
                        AppManager.getAppManager().finishActivity();
                    } else {
                        // A null parse result reports error code 1 to the listener but, unlike the
                        // other failure paths, shows no toast.
                        loadinglayout.setVisibility(View.GONE);
                        if (listen != null) {
                            listen.loggingError(1, "注册失败");
                        }
                    }
                } catch (Exception e) {
                    loadinglayout.setVisibility(View.GONE);
                    if (listen != null) {
                        listen.loggingError(1, msg);
                    }
                    showGDToastTy(msg);
                }
            }

            @Override
            public void onFailure(String code, String errorMsg) {// 请求接口失败
                super.onFailure(code, errorMsg);
                // Request failures hide the overlay and report code 1 with the given message; the
                // button becomes clickable again only in onFinish.
                loadinglayout.setVisibility(View.GONE);
                if (listen != null) {
                    listen.loggingError(1, errorMsg);
                }
                // Joining with an empty string turns a null message into the text "null" rather
                // than passing null to the toast.
                showGDToastTy("" + errorMsg);

            }

            @Override
            public void onExcetion(String errorMsg) {
                super.onExcetion(errorMsg);
                loadinglayout.setVisibility(View.GONE);
                if (listen != null) {
                    listen.loggingError(1, errorMsg);
                }
                showGDToastTy("" + errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Making the button clickable again here lets the user retry after any failed
                // attempt.
                loadinglayout.setVisibility(View.GONE);
                loginbtn.setClickable(true);
            }
        });

    }

    /**
     * Rebuilding the whole layout rebinds every field and creates new random credentials, so
     * anything the user typed is replaced.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(getLayout("lorvaria_sdk_fast_resgin"));
        listen = GDsdk.getLogginListen();
        loadView();
        loadListen();
    }

    @Override
    public void onBackPressed() {
        // The login screen is opened before the default back handling finishes this activity.
        GDActivityManager.JumpMainLogin(this, GDsdk.getLogginListen());
        super.onBackPressed();
    }
}
