/*
 * Hands a created order to the separate pay plugin app. With the plugin absent, the wrapper gets
 * fail(-3) and never learns the order number. Otherwise it gets orderId, then the plugin is
 * launched with order_no and order_info extras, then unknow is called.
 */
package com.bmob.pay.tool;

import android.app.Activity;
import android.content.Intent;

final class WxPayCallback {

	final PayListenerWrapper wrapper;
	private final Activity activity;

	WxPayCallback(PayListenerWrapper wrapper, Activity activity) {
		this.wrapper = wrapper;
		this.activity = activity;
	}

	/** Starts the pay plugin app with the order; its outcome is learnt with query. */
	final void order(String orderNo, String orderInfo) {
		if (BmobPay.getPluginVersion(activity) == 0) {
			wrapper.fail(-3, "the pay plugin isn't installed");
			return;
		}
		wrapper.orderId(orderNo);
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.bmob.app.sport");
		intent.putExtra("order_no", orderNo);
		intent.putExtra("order_info", orderInfo);
		activity.startActivity(intent);
		// startActivity returns at once, so the outcome can't be known here and unknow is reported
		// instead.
		wrapper.unknow();
	}
}
