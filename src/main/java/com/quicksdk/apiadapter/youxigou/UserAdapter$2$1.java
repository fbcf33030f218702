package com.quicksdk.apiadapter.youxigou;

import android.app.Activity;

import lorvaria.sdk.bean.GdRealNameVerificationInfo;
import lorvaria.sdk.bean.InfoBean;
import lorvaria.sdk.manager.GDsdk;

class UserAdapter$2$1 implements Runnable {
	final UserAdapter$2 outer;
	private final Activity activity;
	private final InfoBean bean;

	UserAdapter$2$1(UserAdapter$2 outer, Activity activity, InfoBean bean) {
		this.outer = outer;
		this.activity = activity;
		this.bean = bean;
	}

	/**
	 * Runs on the UI thread. Shows the floating view, stores the age from the login result and
	 * registers for later verification updates. It then passes the account to loginSuccessed. A
	 * missing bean is reported as a failed login.
	 */
	public void run() {
		if (this.bean == null) {
			this.outer.loggingError(1, "登录失败");
			return;
		}
		GDsdk.showFloatingView(this.activity);
		GdRealNameVerificationInfo realNameInfo = this.bean.getRealnameInfo();
		this.outer.adapter.age = realNameInfo.getAge();
		GDsdk.verification(new UserAdapter$2$1$1(this));
		this.outer.adapter.loginSuccessed(this.activity, String.valueOf(this.bean.getOpenId()), this.bean.getAccount(), this.bean.getToken());
	}
}
