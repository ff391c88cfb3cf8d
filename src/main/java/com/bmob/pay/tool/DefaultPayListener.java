/*
 * Each of the four pay callbacks writes one info line under the BmobPay tag; for example,
 * fail(6001, "the user cancelled") logs "pay failed: 6001 the user cancelled".
 */
package com.bmob.pay.tool;

import android.util.Log;

/** Logs the result of a pay whose caller passed no listener. */
final class DefaultPayListener implements PayListener {

	final BmobPay pay;

	DefaultPayListener(BmobPay pay) {
		this.pay = pay;
	}

	public final void fail(int code, String reason) {
		Log.i("BmobPay", "pay failed: " + code + " " + reason);
	}

	public final void orderId(String orderId) {
		Log.i("BmobPay", "order: " + orderId);
	}

	public final void succeed() {
		Log.i("BmobPay", "pay succeeded");
	}

	public final void unknow() {
		Log.i("BmobPay", "pay result unknown");
	}
}
