package com.quicksdk.apiadapter.youxigou;

import android.util.Log;

import lorvaria.sdk.listen.OnRealNameVerificationListener;

class UserAdapter$2$1$1 implements OnRealNameVerificationListener {
	final UserAdapter$2$1 outer;

	UserAdapter$2$1$1(UserAdapter$2$1 outer) {
		this.outer = outer;
	}

	/**
	 * Replaces the stored age with the verified value. ExtendAdapter reads this field for
	 * REAL_NAME.
	 */
	public void realAge(int age) {
		Log.d(this.outer.outer.adapter.logTag, "realAge callback age:" + String.valueOf(age));
		this.outer.outer.adapter.age = age;
	}
}
