/*
 * A Runnable that reports its fixed message to the listener's onFailure with code -1, on whatever
 * thread runs it.
 */
package com.bmob.pay.net;

import com.bmob.pay.listener.BmobPayXListener;

final class FailureNotifier implements Runnable {

	final RequestManager owner;
	private final BmobPayXListener listener;
	private final String message;

	FailureNotifier(RequestManager owner, BmobPayXListener listener, String message) {
		this.owner = owner;
		this.listener = listener;
		this.message = message;
	}

	public final void run() {
		listener.onFailure(-1, message);
	}
}
