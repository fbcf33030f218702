package com.quicksdk.apiadapter.youxigou;

class UserAdapter$1$1 implements Runnable {
	final UserAdapter$1 outer;

	UserAdapter$1$1(UserAdapter$1 outer) {
		this.outer = outer;
	}

	/**
	 * Treats an account change as a logout and clears the stored user.
	 */
	public void run() {
		this.outer.adapter.logoutSuccessed();
	}
}
