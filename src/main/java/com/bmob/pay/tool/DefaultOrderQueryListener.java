/*
 * Writes each outcome as one info line under the BmobPay tag, and nothing else hears of it.
 */
package com.bmob.pay.tool;

import android.util.Log;

/** Logs the result of a query whose caller passed no listener. */
final class DefaultOrderQueryListener implements OrderQueryListener {

	final BmobPay pay;

	DefaultOrderQueryListener(BmobPay pay) {
		this.pay = pay;
	}

	public final void succeed(String status) {
		Log.i("BmobPay", "order status: " + status);
	}

	public final void fail(int code, String reason) {
		Log.i("BmobPay", "query failed: " + code + " " + reason);
	}
}
