/*
 * Second step of initialization. On success it stores the returned secretKey in the static
 * PayConfig.secretKey. It then sends an init request whose InitResultListener wraps a
 * PendingRequestListener holding the caller's original request fields and listener. Failures skip
 * both steps and go straight to the caller's listener.
 */
package com.bmob.pay.net;

import com.bmob.pay.listener.BmobPayXListener;
import com.bmob.pay.util.PayConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class SecretKeyListener extends BmobPayXListener {

	final RequestManager owner;
	private final BmobPayXListener listener;
	private final String action;
	private final int type;
	private final String url;
	private final Map params;

	SecretKeyListener(RequestManager owner, BmobPayXListener listener, int type,String action, String url, Map params) {
		this.owner = owner;
		this.listener = listener;
		this.type=type;
		this.action = action;
		this.url = url;
		this.params = params;
	}

	public final void onFailure(int errcode, String errmsg) {
		listener.onFailure(errcode, errmsg);
	}

	public final void onSuccess(String response) {

		JSONObject r = null;
		try {
			r = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		PayConfig.secretKey = r.optString("secretKey");
		JSONObject o = new JSONObject();

		Map m = new HashMap();		
		m.put("params", o);

		Request req = new Request(owner.context, 1, "init",
				"http://open.bmob.cn/8/init", m);
		// The nesting carries the saved type, action, url, params and the caller's listener down
		// the chain, so the original request survives both extra round trips.
		owner.execute(req, new InitResultListener(owner,
				new PendingRequestListener(this, type, action, url, params,
						listener)));
	}
}
