/*
 * Passes a request's error to its listener's onFailure, posted to the main looper so that the
 * listener runs on the main thread whichever thread reported it.
 */
package com.bmob.pay.net;

import android.os.Handler;
import android.os.Looper;

import com.bmob.pay.listener.BmobPayXListener;

final class ErrorHandler {

	final RequestManager owner;
	private final BmobPayXListener listener;

	ErrorHandler(RequestManager owner, BmobPayXListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	void onError(final int errcode, final String errmsg) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(errcode, errmsg));
	}
}
