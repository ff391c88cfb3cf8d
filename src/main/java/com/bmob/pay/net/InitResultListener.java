/*
 * Chains the init reply to the pending request. A failed init leaves the initialized flag
 * untouched and hands the error on to the pending request's listener.
 */
package com.bmob.pay.net;

import com.bmob.pay.listener.BmobPayXListener;

/** Marks the manager initialized once "init" succeeds, then lets the pending request go. */
final class InitResultListener extends BmobPayXListener {

	final RequestManager owner;
	private final PendingRequestListener pending;

	InitResultListener(RequestManager owner, PendingRequestListener pending) {
		this.owner = owner;
		this.pending = pending;
	}

	public final void onFailure(int errcode, String errmsg) {
		pending.onFailure(errcode, errmsg);
	}

	public final void onSuccess(String response) {
		owner.initialized.set(true);
		pending.onSuccess(response);
	}
}
