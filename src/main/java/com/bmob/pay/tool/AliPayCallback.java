/*
 * Links an order the server created to Alipay's client. The result map of payV2 travels as the
 * message's obj to the AliHandler, which turns it into the wrapper's final call. orderId is called
 * before the thread starts, so it always precedes the outcome of that order.
 */
package com.bmob.pay.tool;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

final class AliPayCallback {

	final PayListenerWrapper wrapper;
	private final Activity activity;
	private final AliHandler handler;

	AliPayCallback(PayListenerWrapper wrapper, Activity activity, AliHandler handler) {
		this.wrapper = wrapper;
		this.activity = activity;
		this.handler = handler;
	}

	/** Reports the order, then pays it with Alipay's client, which blocks, on a thread of its own. */
	final void order(String orderNo, final String orderInfo) {
		wrapper.orderId(orderNo);
		new Thread(() -> handler.obtainMessage(0, new PayTask(activity).payV2(orderInfo, true))
				.sendToTarget()).start();
	}
}
