/*
 * Hands a server order to AlipayClient and turns its paid flag into the listener's paySuccess,
 * carrying the server order id, or payError with UNPAID.
 */
package com.lorvaria.sdk.zhifubao;

import android.app.Activity;

import com.alipay.pay.AlipayClient;

import lorvaria.sdk.listen.OnPayListener;

public class AlipayHelper {
    /**
     * Passed to AlipayClient.pay on each pay call; it stays false until setOnlieMode is called.
     */
    private boolean onlineMode;

    public void setOnlieMode(boolean flag) {
        onlineMode = flag;
    }

    //把服务器的订单交给支付宝支付,结果交给listener
    public void pay(Activity activity, final String orderId, String orderInfo, final OnPayListener listener) {
        AlipayClient.pay(activity, orderInfo, onlineMode, new AlipayClient.Callback() {
            @Override
            public void onResult(String orderInfo, boolean paid) {
                if (paid) {
                    listener.paySuccess(orderId);
                } else {
                    listener.payError(OnPayListener.UNPAID, "支付未完成");
                }
            }
        });
    }
}
