/*
 * Reads the status field of a query reply and passes it to the listener, so {"status":"NOTPAY"}
 * gives succeed("NOTPAY"). A reply without that field, or one that isn't JSON, becomes fail(-1,
 * parse error). Server errors pass on with their own codes.
 */
package com.bmob.pay.tool;

import com.bmob.pay.listener.BmobPayXListener;

import org.json.JSONException;
import org.json.JSONObject;

/** Hands the /8/pay_query answer to the query's listener. */
final class OrderQueryResponseListener extends BmobPayXListener {

	private final OrderQueryCallback callback;

	OrderQueryResponseListener(OrderQueryCallback callback) {
		this.callback = callback;
	}

	public final void onSuccess(String response) {
		try {
			callback.listener.succeed(new JSONObject(response).getString("status"));
		} catch (JSONException e) {
			onFailure(-1, e.toString());
		}
	}

	public final void onFailure(int errcode, String errmsg) {
		callback.listener.fail(errcode, errmsg);
	}
}
