package lorvaria.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import lorvaria.sdk.bean.GiftData;
import lorvaria.sdk.http.Api;
import lorvaria.sdk.http.HttpListener;
import lorvaria.sdk.http.HttpUtils;
import lorvaria.sdk.http.NormalLoadPictrue;
import lorvaria.sdk.manager.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包详情和领取,由GiftAdapter带着aid和icon打开
 */
public class GiftDetailActivity extends BaseActivity {

    private String aid;
    private TextView nameText, titleText, rewardText, codeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("lorvaria_sdk_gift_detail"));
        aid = getIntent().getStringExtra("aid");
        nameText = findViewById(getViewId("gift_name"));
        titleText = findViewById(getViewId("gift_title"));
        rewardText = findViewById(getViewId("gift_reward"));
        codeText = findViewById(getViewId("gift_code"));
        new NormalLoadPictrue().getPicture(getIntent().getStringExtra("icon"), (ImageView) findViewById(getViewId("gift_icon")));
        findViewById(getViewId("gift_get")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGift();
            }
        });
        HttpUtils.get(Api.GIFT_DETAIL + aid, new HttpListener() {
            @Override
            public void onSuccess(JSONObject json, String msg) {
                super.onSuccess(json, msg);
                try {
                    GiftData gift = new Gson().fromJson(json.getJSONObject("data").toString(), GiftData.class);
                    nameText.setText(gift.getDname());
                    titleText.setText(gift.getTitle());
                    rewardText.setText(gift.getReward());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
        });
    }

    //领取礼包,成功时显示礼包码
    private void getGift() {
        Map<String, String> params = new HashMap<>();
        params.put("aid", aid);
        params.put("openId", PreferencesUtils.getLong(getApplicationContext(), "GdopenId") + "");
        HttpUtils.post(Api.GIFT_GET, params, new HttpListener() {
            @Override
            public void onSuccess(JSONObject json, String msg) {
                super.onSuccess(json, msg);
                codeText.setText("礼包码：" + json.optString("code"));
                showGDToastTy(msg);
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
        });
    }
}
