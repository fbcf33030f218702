/*
 * Hands a server order to UnionPayClient and turns its paid flag into the listener's paySuccess,
 * carrying the server order id, or payError with UNPAID.
 */
package com.lorvaria.sdk.up;

import android.app.Activity;

import com.unionpay.pay.UnionPayClient;

import lorvaria.sdk.listen.OnPayListener;

public class UpPayHelper {
    /**
     * Passed to startPay on each pay call; it stays false until setOnlieMode is called.
     */
    private boolean onlineMode;

    public void setOnlieMode(boolean flag) {
        onlineMode = flag;
    }

    //把服务器的订单交给银联支付,结果交给listener
    public void pay(Activity activity, final String orderId, String orderInfo, final OnPayListener listener) {
        UnionPayClient.startPay(activity, orderInfo, onlineMode, new UnionPayClient.Callback() {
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
