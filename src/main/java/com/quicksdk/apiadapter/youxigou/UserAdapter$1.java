package com.quicksdk.apiadapter.youxigou;

import android.app.Activity;

import lorvaria.sdk.listen.OnChangeUserListener;

class UserAdapter$1 implements OnChangeUserListener {
	final UserAdapter adapter;
	private final Activity activity;

	UserAdapter$1(UserAdapter adapter, Activity activity) {
		this.adapter = adapter;
		this.activity = activity;
	}

	/**
	 * Moves the handling to the activity's UI thread, so logoutSuccessed always runs there.
	 */
	public void OnChangeUser() {
		this.activity.runOnUiThread(new UserAdapter$1$1(this));
	}
}
