package com.quicksdk.apiadapter.youxigou;

import android.app.Activity;
import android.support.annotation.Nullable;

import lorvaria.sdk.bean.InfoBean;
import lorvaria.sdk.listen.OnLoggingListener;

class UserAdapter$2 implements OnLoggingListener {
	final UserAdapter adapter;
	private final Activity activity;

	UserAdapter$2(UserAdapter adapter, Activity activity) {
		this.adapter = adapter;
		this.activity = activity;
	}

	public void loggingSuccess(@Nullable InfoBean bean) {
		// Moves the handling to the UI thread before any view is shown.
		this.activity.runOnUiThread(new UserAdapter$2$1(this, this.activity, bean));
	}

	/**
	 * Failures reach QuickSDK as "code:<code>  msg:<msg>". A null msg appears as the text null.
	 */
	public void loggingError(int code, @Nullable String msg) {
		// code 2 is not reported as a failure
		if(code != 2) {
			this.adapter.loginFailed("code:" + code + "  msg:" + msg);
		}

	}
}
