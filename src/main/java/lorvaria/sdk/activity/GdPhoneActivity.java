/*
 * Serves three phone flows chosen by the mode extra: binding a phone to the logged-in account,
 * unbinding it, and resetting a password by phone. loadView relabels the screen and hides fields
 * for the mode. sendCode requests a verification code and starts a 120-second countdown on the
 * send button. submit checks the form and posts the final request. On success, bind and unbind
 * rewrite the current account's bound phone, and reset rewrites the saved password of every
 * matching account, each through GDsdk.saveUserData, then the screen closes.
 */
package lorvaria.sdk.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import lorvaria.sdk.bean.InfoBean;
import lorvaria.sdk.common.FormVerifyUtils;
import lorvaria.sdk.common.StringUtils;
import lorvaria.sdk.http.Api;
import lorvaria.sdk.http.HttpListener;
import lorvaria.sdk.http.HttpUtils;
import lorvaria.sdk.manager.GDsdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定手机、解绑手机、重置密码界面,由extra "mode"决定
 */
public class GdPhoneActivity extends BaseActivity {
    public static final int BIND = 1;
    public static final int UNBIND = 2;
    public static final int RESET = 3;

    /**
     * One of BIND, UNBIND or RESET; it picks the labels, the visible fields, the endpoints and the
     * request parameters throughout.
     */
    private int mode;
    /**
     * The first entry of GDsdk.getLastUserData(); its openId and token sign bind and unbind
     * requests, so it may be null only in RESET.
     */
    private InfoBean user;
    private TextView getYzM;
    private TextView erreraccount;
    private TextView errercode;
    private EditText phone_edit;
    private EditText yanzheng_edit;
    private EditText code_edit;
    private Button okBtn;
    /**
     * Counts 120 seconds down in one-second ticks. It is started only after a code request
     * succeeds.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("lorvaria_sdk_phone"));
        mode = getIntent().getIntExtra("mode", BIND);
        time = new TimeCount(120000, 1000);
        List<InfoBean> last = GDsdk.getLastUserData();
        // When the list isn't null, it is expected to hold at least one entry, since get(0) is
        // read.
        if (last != null) {
            user = last.get(0);
        }
        // Bind and unbind need the account's openId and token, while reset works from the phone
        // number alone and so may run logged out.
        if (mode != RESET && user == null) {
            showGDToastTy("请先登录");
            finish();
            // Returning here keeps loadView from running, since it would read the missing user.
            return;
        }
        loadView();
    }

    private void loadView() {
        TextView title = findViewById(getViewId("phone_title"));
        TextView bound = findViewById(getViewId("phone_bound"));
        erreraccount = findViewById(getViewId("erreraccount"));
        errercode = findViewById(getViewId("errercode"));
        phone_edit = findViewById(getViewId("phone_edit"));
        yanzheng_edit = findViewById(getViewId("yanzheng_edit"));
        code_edit = findViewById(getViewId("code_edit"));
        getYzM = findViewById(getViewId("yanzheng"));
        okBtn = findViewById(getViewId("phone_btn"));

        if (mode == UNBIND) {
            title.setText("解绑手机");
            okBtn.setText("解绑");
            phone_edit.setVisibility(View.GONE);
            erreraccount.setVisibility(View.GONE);
            bound.setVisibility(View.VISIBLE);
            // With no bound phone there is nothing to unbind, so the code field, the send button
            // and the confirm button are all hidden.
            if (StringUtils.isEmpty(user.getBindPhone())) {
                bound.setText("当前账号未绑定手机");
                yanzheng_edit.setVisibility(View.GONE);
                getYzM.setVisibility(View.GONE);
                okBtn.setVisibility(View.GONE);
            } else {
                bound.setText("已绑定手机：" + user.getBindPhone());
            }
        } else if (mode == RESET) {
            title.setText("重置密码");
            okBtn.setText("重置密码");
            // In reset mode code_edit holds the new password; the verification code always goes in
            // yanzheng_edit.
            code_edit.setVisibility(View.VISIBLE);
        } else {
            title.setText("绑定手机");
            okBtn.setText("绑定");
        }

        phone_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing hides the error again; INVISIBLE keeps the label's space, so the form
                // doesn't shift.
                erreraccount.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        code_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                errercode.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        getYzM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /** 获取验证码 **/
    private void sendCode() {
        Map<String, String> params = new HashMap<String, String>();
        String url;
        // Unbind needs no typed phone, because the server knows the bound number from openId and
        // token. The other modes first check the typed number; bind adds openId and token, and
        // reset sends the mobile alone.
        if (mode == UNBIND) {
            url = Api.CancleBindphonesend;
            params.put("openId", user.getOpenId() + "");
            params.put("token", user.getToken());
        } else {
            if (!FormVerifyUtils.checkMobile(phone_edit.getText().toString())) {
                erreraccount.setText("请输入合法的手机号");
                erreraccount.setVisibility(View.VISIBLE);
                return;
            }
            params.put("mobile", phone_edit.getText().toString());
            if (mode == BIND) {
                url = Api.BindPhoneSend;
                params.put("openId", user.getOpenId() + "");
                params.put("token", user.getToken());
            } else {
                url = Api.ResetCode;
            }
        }
        HttpUtils.post(url, params, new HttpListener() {
            @Override
            public void onStart() {
                super.onStart();
                // Blocks repeat taps while the request is in flight. Only the failure paths
                // re-enable at once, because on success the countdown keeps the button blocked
                // until it ends.
                getYzM.setClickable(false);
            }

            @Override
            public void onSuccess(JSONObject json, String msg) {
                super.onSuccess(json, msg);
                time.start();
                showGDToastTy("验证码已发送");
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                super.onFailure(code, errorMsg);
                showGDToastTy(errorMsg);
                getYzM.setClickable(true);
            }

            @Override
            public void onExcetion(String errorMsg) {
                super.onExcetion(errorMsg);
                showGDToastTy(errorMsg);
                getYzM.setClickable(true);
            }
        });
    }

    /** 绑定、解绑或重置密码 **/
    private void submit() {
        // All three fields are read whatever the mode, but each is used only where the mode needs
        // it.
        final String phone = phone_edit.getText().toString();
        final String password = code_edit.getText().toString();
        String code = yanzheng_edit.getText().toString();
        // Checks run in order: phone (except in unbind), then a non-empty code, then the password
        // (reset only). For example, a reset with a valid phone and code "1234" but a password
        // that checkPassword rejects shows errercode and sends nothing.
        if (mode != UNBIND && !FormVerifyUtils.checkMobile(phone)) {
            erreraccount.setText("手机号不合法");
            erreraccount.setVisibility(View.VISIBLE);
            return;
        }
        if (StringUtils.isEmpty(code)) {
            showGDToastTy("验证码不能为空");
            return;
        }
        if (mode == RESET && !FormVerifyUtils.checkPassword(password)) {
            errercode.setText("密码不符合格式");
            errercode.setVisibility(View.VISIBLE);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        String url;
        if (mode == RESET) {
            url = Api.ResetCodeFloat;
            params.put("mobile", phone);
            params.put("password", password);
        } else {
            // Bind and unbind are both signed with the account's openId and token; only bind sends
            // the new number.
            url = mode == BIND ? Api.AccountBindPhone : Api.CancleBindPhone;
            params.put("openId", user.getOpenId() + "");
            params.put("token", user.getToken());
            if (mode == BIND) {
                params.put("mobile", phone);
            }
        }
        HttpUtils.post(url, params, new HttpListener() {
            @Override
            public void onStart() {
                super.onStart();
                // Blocked until onFinish re-enables it, so a slow request can't be sent twice.
                okBtn.setClickable(false);
            }

            @Override
            public void onSuccess(JSONObject json, String msg) {
                super.onSuccess(json, msg);
                if (mode == RESET) {
                    //本地保存的该账号改为新密码
                    String account = json.optString("account");
                    // Every saved account matches whose name equals the server's account or whose
                    // bound phone equals the typed one, so several entries may be updated. If the
                    // response lacks account, optString yields an empty string and matching
                    // effectively rests on the phone.
                    for (InfoBean info : GDsdk.getAllAccount()) {
                        if (account.equals(info.getAccount()) || phone.equals(info.getBindPhone())) {
                            info.setPassword(password);
                            GDsdk.saveUserData(info);
                        }
                    }
                } else {
                    // Unbind stores an empty string, which loadView's isEmpty check reads as
                    // having no bound phone.
                    user.setBindPhone(mode == BIND ? phone : "");
                    GDsdk.saveUserData(user);
                }
                showGDToastTy(msg);
                finish();
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                super.onFailure(code, errorMsg);
                showGDToastTy(errorMsg);
            }

            @Override
            public void onExcetion(String errorMsg) {
                super.onExcetion(errorMsg);
                showGDToastTy(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                okBtn.setClickable(true);
            }
        });
    }

    /**
     * An inner class, so its callbacks can update the send button. onTick writes whole seconds by
     * integer division, so 119500 ms left shows "119秒". onFinish restores the label and makes the
     * button clickable again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getYzM.setText("获取验证码");
            getYzM.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getYzM.setClickable(false);
            getYzM.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void onDestroy() {
        if (time != null) {
            // Cancelling stops ticks from touching the send button after the screen is gone.
            time.cancel();
        }
        super.onDestroy();
    }
}
