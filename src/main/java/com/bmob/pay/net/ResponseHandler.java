/*
 * Delivers a successful reply body to its listener's onSuccess, posted to the main looper so that
 * the listener runs on the main thread.
 */
package com.bmob.pay.net;

import android.os.Handler;
import android.os.Looper;

import com.bmob.pay.listener.BmobPayXListener;

final class ResponseHandler {

	final RequestManager owner;
	private final BmobPayXListener listener;

	ResponseHandler(RequestManager owner, BmobPayXListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	void onResponse(final String response) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(response));
	}
}
