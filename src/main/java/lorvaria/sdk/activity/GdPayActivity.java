/*
 * Shows the goods name, description and amount from the intent. A tap on Alipay or UnionPay places
 * an order with the server, and the returned order goes to the matching helper from GDsdk. Order
 * failure, network error, the close button and the helper's callback all pass through result,
 * which forwards the outcome to GDsdk.getPayListen() and finishes the screen. Both pay buttons are
 * disabled once an order starts, so one screen sends at most one order.
 */
package lorvaria.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import lorvaria.sdk.http.Api;
import lorvaria.sdk.http.HttpListener;
import lorvaria.sdk.http.HttpUtils;
import lorvaria.sdk.listen.OnPayListener;
import lorvaria.sdk.manager.GDsdk;
import lorvaria.sdk.manager.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付界面:商品、金额、支付方式,结果由GDsdk.getPayListen()接收
 */
public class GdPayActivity extends BaseActivity {

    /**
     * Each key is copied from the intent extras into the order request under the same name, so it
     * must match what GDActivityManager.JumpPay puts; a missing extra is sent as a null value.
     */
    private static final String[] PAY_PARAMS = {"param", "money", "roleId", "goodname", "gooddesc", "roleName", "roleLevel", "zoneId", "zoneName"};

    TextView goodnameText;//商品名称
    TextView gooddescText;//商品描述
    TextView moneyText;//金额
    Button alipayBtn;//支付宝支付
    Button uppayBtn;//银联支付
    TextView close;//关闭

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("lorvaria_sdk_pay"));
        goodnameText = findViewById(getViewId("pay_goodname"));
        gooddescText = findViewById(getViewId("pay_gooddesc"));
        moneyText = findViewById(getViewId("pay_money"));
        alipayBtn = findViewById(getViewId("pay_alipay"));
        uppayBtn = findViewById(getViewId("pay_uppay"));
        close = findViewById(getViewId("lorvaria_sdk_close"));
        goodnameText.setText(getIntent().getStringExtra("goodname"));
        gooddescText.setText(getIntent().getStringExtra("gooddesc"));
        // The amount is shown exactly as the string extra, with no formatting.
        moneyText.setText("金额：" + getIntent().getStringExtra("money"));
        alipayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order(Api.PAY, true);
            }
        });
        uppayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order(Api.PAY_YL, false);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close reports CLOSED through result, which also finishes the screen.
                result.payError(OnPayListener.CLOSED, "取消支付");
            }
        });
    }

    //向服务器下单,服务器的订单交给对应的支付SDK
    void order(String url, final boolean alipay) {
        // Neither button is re-enabled, because every listener branch below either ends in result,
        // which finishes the screen, or returns when the screen is already finishing.
        alipayBtn.setEnabled(false);
        uppayBtn.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        for (String key : PAY_PARAMS) {
            params.put(key, getIntent().getStringExtra(key));
        }
        // The stored openId is a long turned into text, for example 42 becomes "42".
        params.put("openId", PreferencesUtils.getLong(getApplicationContext(), "GdopenId") + "");
        params.put("packageId", GDsdk.getGamePackageName());
        HttpUtils.post(url, params, new HttpListener() {
            @Override
            public void onSuccess(JSONObject json, String msg) {
                if (isFinishing()) {
                    // If the user closed the screen while the order was in flight, no payment SDK
                    // is started.
                    return;//已关闭支付界面
                }
                // optString gives an empty string when the server omits a key, so a helper can be
                // handed an empty order.
                String orderId = json.optString("orderId");
                String orderInfo = json.optString("orderInfo");
                if (alipay) {
                    GDsdk.getAlipayHelper().pay(GdPayActivity.this, orderId, orderInfo, result);
                } else {
                    GDsdk.getUpPayHelper().pay(GdPayActivity.this, orderId, orderInfo, result);
                }
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                showGDToastTy(errorMsg);
                result.payError(OnPayListener.ORDER_FAIL, errorMsg);
            }

            @Override
            public void onExcetion(String errorMsg) {
                showGDToastTy(errorMsg);
                result.payError(OnPayListener.NET_ERROR, errorMsg);
            }
        });
    }

    //支付结果交给游戏,然后关闭支付界面
    private final OnPayListener result = new OnPayListener() {
        @Override
        public void paySuccess(String orderId) {
            if (!isFinishing() && GDsdk.getPayListen() != null) {
                GDsdk.getPayListen().paySuccess(orderId);
            }
            finish();
        }

        @Override
        public void payError(int code, String msg) {
            if (!isFinishing() && GDsdk.getPayListen() != null) {
                GDsdk.getPayListen().payError(code, msg);
            }
            finish();
        }
    };
}
