package com.bmob.pay.net;

import com.bmob.pay.listener.BmobPayXListener;

import java.util.Map;

/** Sends the request that waited for the secret key. */
final class PendingRequestListener extends BmobPayXListener {

	final SecretKeyListener owner;
	private final int type;
	private final String productName;
	private final String body;
	private final Map params;
	private final BmobPayXListener listener;

	PendingRequestListener(SecretKeyListener owner, int type, String productName, String body, Map params,
			BmobPayXListener listener) {
		this.owner = owner;
		this.type = type;
		this.productName = productName;
		this.body = body;
		this.params = params;
		this.listener = listener;
	}

	public final void onFailure(int errcode, String errmsg) {
		listener.onFailure(errcode, errmsg);
	}

	public final void onSuccess(String response) {
		owner.owner.sendPayRequest(type, productName, body, params, listener);
	}
}
