package com.unionpay.pay;

// Stands in for UnionPay's pay SDK: a billing service that can't be had here; answers unpaid unless
// a test's own call sets it to pay.

import android.app.Activity;

public final class UnionPayClient {

    /** Gets the result of one payment: the order it was handed, and whether it was paid. */
    public interface Callback {
        void onResult(String orderInfo, boolean paid);
    }

    private static boolean paying;

    private UnionPayClient() { }

    /** A test's own call: true makes the payments that follow paid, false unpaid again. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    /** Pays the order in the online mode (true) or the test one. */
    public static void startPay(Activity activity, String orderInfo, boolean online, Callback callback) {
        callback.onResult(orderInfo, paying);
    }
}
