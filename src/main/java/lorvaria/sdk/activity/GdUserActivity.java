package lorvaria.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import lorvaria.sdk.adapter.GiftAdapter;
import lorvaria.sdk.bean.GiftData;
import lorvaria.sdk.bean.InfoBean;
import lorvaria.sdk.common.StringUtils;
import lorvaria.sdk.http.Api;
import lorvaria.sdk.http.HttpListener;
import lorvaria.sdk.http.HttpUtils;
import lorvaria.sdk.manager.GDsdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心:账号、手机、密码、实名认证、切换账号和礼包
 */
public class GdUserActivity extends BaseActivity {

    private TextView accountText;
    private Button phoneBtn;
    private ListView giftList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("lorvaria_sdk_user"));
        accountText = findViewById(getViewId("user_account"));
        phoneBtn = findViewById(getViewId("user_phone"));
        giftList = findViewById(getViewId("gift_list"));

        phoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(user().getBindPhone())) {
                    GDsdk.binder();
                } else {
                    GDsdk.cancleBinder();
                }
            }
        });
        findViewById(getViewId("user_password")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GDActivityManager.JumperForgetCodeFloat(GdUserActivity.this);
            }
        });
        //实名认证关闭时会重新打开用户中心
        findViewById(getViewId("user_certification")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GDActivityManager.JumperIdCertificationActivity(GdUserActivity.this);
                finish();
            }
        });
        findViewById(getViewId("user_change")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GDsdk.setLogined(false);
                GDsdk.hideFloatingView();
                if (GDsdk.getChangeUerListen() != null) {
                    GDsdk.getChangeUerListen().OnChangeUser();
                }
                finish();
            }
        });
        loadGifts();
    }

    //绑定或解绑手机后回到这里时刷新
    @Override
    protected void onResume() {
        super.onResume();
        InfoBean bean = user();
        accountText.setText("账号：" + bean.getAccount());
        phoneBtn.setText(StringUtils.isEmpty(bean.getBindPhone()) ? "绑定手机" : "解绑手机");
    }

    private InfoBean user() {
        return GDsdk.getLastUserData().get(0);
    }

    private void loadGifts() {
        HttpUtils.get(Api.GIFT_LIST + GDsdk.getAppid(), new HttpListener() {
            @Override
            public void onSuccess(JSONObject json, String msg) {
                super.onSuccess(json, msg);
                try {
                    JSONArray data = json.getJSONArray("data");
                    List<GiftData> gifts = new ArrayList<>();
                    Gson gson = new Gson();
                    for (int i = 0; i < data.length(); i++) {
                        gifts.add(gson.fromJson(data.getJSONObject(i).toString(), GiftData.class));
                    }
                    giftList.setAdapter(new GiftAdapter(GdUserActivity.this, gifts, giftList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
