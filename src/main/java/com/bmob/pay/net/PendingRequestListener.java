/*
 * Holds every argument of one request while a handshake runs, then replays them through
 * owner.owner.sendPayRequest once the handshake succeeds. If the handshake fails, its error goes
 * straight to the request's listener and the request is not sent.
 */
package com.bmob.pay.net;

import com.bmob.pay.listener.BmobPayXListener;

import java.util.Map;

/** Sends the request that waited for the secret key. */
final class PendingRequestListener extends BmobPayXListener {

	final SecretKeyListener owner;
	private final int type;
	private final String action;
	private final String url;
	private final Map params;
	private final BmobPayXListener listener;

	PendingRequestListener(SecretKeyListener owner, int type, String action, String url, Map params,
			BmobPayXListener listener) {
		this.owner = owner;
		this.type = type;
		this.action = action;
		this.url = url;
		this.params = params;
		this.listener = listener;
	}

	public final void onFailure(int errcode, String errmsg) {
		listener.onFailure(errcode, errmsg);
	}

	/**
	 * The handshake's reply is ignored, and the request goes out as first asked, with the same
	 * listener, so its own reply ends at that listener.
	 */
	public final void onSuccess(String response) {
		owner.owner.sendPayRequest(type, action, url, params, listener);
	}
}
