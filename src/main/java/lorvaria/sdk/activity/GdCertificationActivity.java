/*
 * Runs the real-name identity check for the first stored user, filled from the first InfoBean of
 * GDsdk.getLastUserData(). If that user already has an ID number, the form is shown masked and
 * read-only. Otherwise a status request decides whether leaving is allowed, through the
 * mustCertify and status fields. The commit button validates the form and posts it. A success
 * saves the ID data back into the bean and either shows a tip or reports the age to the listener
 * and leaves. The int field type holds the chosen document kind, 1-based, and is shared by the
 * spinner, loadData and the submit request.
 */
package lorvaria.sdk.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import lorvaria.sdk.bean.InfoBean;
import lorvaria.sdk.common.DownLoadMainApk;
import lorvaria.sdk.common.FormVerifyUtils;
import lorvaria.sdk.common.StringUtils;
import lorvaria.sdk.http.HttpListener;
import lorvaria.sdk.http.HttpUtils;
import lorvaria.sdk.manager.AppManager;
import lorvaria.sdk.manager.GDsdk;
import lorvaria.sdk.manager.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GdCertificationActivity extends BaseActivity{

    Button commitBtn;//实名认证按钮
    EditText phoneEdit;//电话号码
    EditText nameEdit;//姓名
    EditText codeEdit;//输入证件号
    ImageView back;//返回键
    Spinner spnner;
    InfoBean bean;
    /**
     * Status code from the server query in closeOrOpen. It stays 0 until a reply arrives, and is
     * read again after submitting to decide whether an under-18 user is kept here.
     */
    private int status;
    /**
     * Set only by closeOrOpen's reply. When true, the back key cannot leave without an ID on file.
     */
    private boolean mustCertify;
    private int flag = 0;
    /**
     * The order matters: views must be found before initListen attaches listeners, and the adapter
     * must be set before loadData calls setSelection.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = GDsdk.getLastUserData().get(0);
        setContentView(getLayout("lorvaria_sdk_certification"));
        initView();
        initListen();
        loadData();
    }

    /**
     * An empty ID or "0" is treated as not yet certified, so the server is asked whether
     * certification is compulsory. Any other value shows the stored identity instead.
     */
    void loadData(){
        String idcard = bean.getIsidcard() ;
        if (StringUtils.isEmpty(idcard) || "0".equals(idcard)){
            closeOrOpen();
        }else {
            try{
            String fullname = bean.getFullname();
            // A non-numeric idtype throws here, and the empty catch then skips the rest of this
            // setup, including the back listener.
            type = Integer.valueOf(bean.getIdtype());
                idcard = bean.getIsidcard();
            nameEdit.setText(StringUtils.toStar(fullname));
            nameEdit.setEnabled(false);
            codeEdit.setText(StringUtils.idcardToStart(idcard));
            codeEdit.setEnabled(false);
            phoneEdit.setText(bean.getBindPhone());
                // Maps the 1-based type to the spinner position, so type 1 selects position 0.
                // Passing true animates the change.
                spnner.setSelection(type-1,true);
            // Here the commit button only closes the screen, because the click handler sees a
            // stored ID and skips validation.
            commitBtn.setText("关闭");
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String idcard = bean.getIsidcard() ;
                    // realAge(0) is reported only while the user still has no ID and a listener is
                    // registered.
                    if ((StringUtils.isEmpty(idcard) || "0".equals(idcard)) && GDsdk.getRealNameVerificationListener() != null){
                        GDsdk.getRealNameVerificationListener().realAge(0);
                    }
                    GDActivityManager.JumperUser(GdCertificationActivity.this);
                    AppManager.getAppManager().finishActivity();
                }
            });
            }catch (Exception e){

            }
        }
    }
    /**
     * 初始化控件
     */
    void initView(){
        spnner = findViewById(getViewId("code_edit"));
        nameEdit  = findViewById(getViewId("phone_edit"));
        codeEdit = findViewById(getViewId("shenfenzheng"));
        codeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        phoneEdit  = findViewById(getViewId("yanzheng_edit"));
        commitBtn = findViewById(getViewId("logoinbtn"));
        back = findViewById(getViewId("lorvaria_sdk_close"));
    }
    /**
     * Sends a POST with no parameters. Until the reply arrives, this code sets no click listener
     * on back.
     */
    void closeOrOpen(){
        HttpUtils.post("https://api.sdkvendor.example/index/status", null, new HttpListener() {
            @Override
            public void onFailure(String code, String errorMsg) {
                super.onFailure(code, errorMsg);
                // On a failed request, leaving stays optional, just as for status 0.
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String idcard = bean.getIsidcard() ;
                        if ((StringUtils.isEmpty(idcard) || "0".equals(idcard)) && GDsdk.getRealNameVerificationListener() != null){
                            GDsdk.getRealNameVerificationListener().realAge(0);
                        }
                        GDActivityManager.JumperUser(GdCertificationActivity.this);
                        AppManager.getAppManager().finishActivity();
                    }
                });
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(JSONObject json, String msg) {
                super.onSuccess(json, msg);
                try {
                    status = json.getInt("status");
                    // Example: status 0 makes certification optional. Any other value, such as 1
                    // or 2, makes it compulsory, but only status 1 later holds minors on this
                    // screen after a successful submit.
                    if (status == 0){
                        mustCertify = false;
                        back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String idcard = bean.getIsidcard() ;
                                if ((StringUtils.isEmpty(idcard) || "0".equals(idcard)) && GDsdk.getRealNameVerificationListener() != null){
                                    GDsdk.getRealNameVerificationListener().realAge(0);
                                }
                                GDActivityManager.JumperUser(GdCertificationActivity.this);
                                AppManager.getAppManager().finishActivity();
                            }
                        });
                    }else {
                        mustCertify = true;
                        back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showGDToastTy("此游戏必须实名认证");
                                // The back button cannot skip certification here: it shows a toast
                                // and exits the whole app.
                                AppManager.getAppManager().AppExit(getApplicationContext());
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 初始化事件
     */
    void initListen() {
        // The adapter is built from getData, which has one entry, so the spinner can only offer
        // type 1.
        ArrayAdapter<String> adapter = new ArrayAdapter(this,getLayout("lorvaria_certification_item"),getData());
        spnner.setAdapter(adapter);

       spnner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Turns the 0-based position into the 1-based idtype sent to the server; position
                // 0 gives type 1.
                type = position+1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps cannot send duplicate requests. Each rejecting
                // branch below turns it back on, and the request path does so in onFinish.
                commitBtn.setClickable(false);
                String idcard = bean.getIsidcard() ;
                // When an ID is already stored, the button just leaves the screen and does no
                // validation.
                if (!StringUtils.isEmpty(idcard) && !"0".equals(idcard)){
                    GDActivityManager.JumperUser(GdCertificationActivity.this);
                    AppManager.getAppManager().finishActivity();
                }else
                if (TextUtils.isEmpty(nameEdit.getText().toString())){
                    showGDToastTy("姓名不能为空");
                    commitBtn.setClickable(true);
                } else if (!StringUtils.isChinese(nameEdit.getText().toString())){
                    showGDToastTy("姓名必须是中文");
                    commitBtn.setClickable(true);
                }else if (nameEdit.getText().toString().length() < 2){
                    showGDToastTy("姓名长度不能小于2");
                    commitBtn.setClickable(true);
                } else if (TextUtils.isEmpty(codeEdit.getText().toString())){
                    showGDToastTy("证件号不能为空");
                    commitBtn.setClickable(true);
                }else if (type == 1 && !FormVerifyUtils.booleanisLegalId(codeEdit.getText().toString())){
                    showGDToastTy("身份证号验证不通过");
                    commitBtn.setClickable(true);
                }else {
                    submitCertification();
                }
            }
            private void submitCertification(){
                HashMap<String, String> params = new HashMap<>();
                // The uid is the long stored under "GdopenId", turned into a string.
                params.put("uid",""+ PreferencesUtils.getLong(getApplicationContext(), "GdopenId"));
                params.put("idtype",""+type);
                params.put("fullname",nameEdit.getText().toString());
                params.put("idcard",codeEdit.getText().toString());
                List<InfoBean> list = GDsdk.getLastUserData();
                // The token comes from the first stored user when there is one; otherwise an empty
                // token is sent.
                if (list != null && list.size() > 0 && list.get(0) != null){
                    params.put("token",list.get(0).getToken());
                }else{
                    params.put("token","");
                }
                HttpUtils.post("https://api.sdkvendor.example/api/getsmrztj/", params, new HttpListener() {
                    @Override
                    public void onFailure(String code, String errorMsg) {
                        super.onFailure(code, errorMsg);
                        showGDToastTy("验证失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        commitBtn.setClickable(true);
                    }

                    @Override
                    public void onSuccess(JSONObject json, String msg) {
                        super.onSuccess(json, msg);
                        try {
                            // Only code 1 counts as success; any other code shows the server's
                            // msg.
                            if (json.getInt("code") == 1){
                                //存储实名认证信息到本地(此时用户已经实名认证成功)
                                 bean.setIdtype(""+type);
                                bean.setIsidcard(codeEdit.getText().toString());
                                bean.setFullname(nameEdit.getText().toString());
                                // The bean is updated and saved before the age check, so the ID is
                                // kept even if the user is then stopped as a minor.
                                GDsdk.saveUserData(bean);
                               showGDToastTy(msg);
                                // Example: age 16 with status 1 shows the tip and stays here. Age
                                // 16 with status 0, or age 20, reports the age and leaves.
                                if (bean.getRealnameInfo().getAge() < 18 && status == 1){
                                    DownLoadMainApk.showTipsNotin(GdCertificationActivity.this);
                                }else {
                                    //实名认证结束成功
                                    if (GDsdk.getRealNameVerificationListener() != null){
                                        GDsdk.getRealNameVerificationListener().realAge(bean.getRealnameInfo().getAge());
                                    }
                                    GDActivityManager.JumperUser(GdCertificationActivity.this);
                                    AppManager.getAppManager().finishActivity();
                                }
                            }else{
                                //认证失败
                                showGDToastTy(json.get("msg").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }
    /**
     * Document type, 1-based: 1 is the ID card. It starts at 1, and the spinner and loadData
     * overwrite it.
     */
    int type = 1;
    /*
    * 默认创建一个身份证类型
    * */
    List<String> getData(){
        ArrayList<String> list = new ArrayList<>();
        list.add("身份证");
        return list;
    }

    @Override
    public void onBackPressed() {
        // Under compulsory mode a minor on file ends the process. Otherwise, or if reading the age
        // throws, a toast is shown and the screen stays.
        if (mustCertify){
            try{
                if (bean.getRealnameInfo().getAge() < 18){
                    AppManager.getAppManager().finishAllActivity();
                    System.exit(0);
                }
            }catch(Exception e){
            }
            showGDToastTy("此游戏必须实名认证");
        }else{
            // Without compulsory mode, back leaves just as the back button does. It reports age 0
            // only when no ID is stored.
            try{
                String idcard = bean.getIsidcard() ;
                if ((StringUtils.isEmpty(idcard) || "0".equals(idcard)) && GDsdk.getRealNameVerificationListener() != null){
                    GDsdk.getRealNameVerificationListener().realAge(0);
                }
                GDActivityManager.JumperUser(GdCertificationActivity.this);
                AppManager.getAppManager().finishActivity();
            }catch(Exception e){
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (bean.getIsidcard() == "0"){
        }
        super.onDestroy();
    }
}
