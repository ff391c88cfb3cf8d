/*
 * Parses order_no and order_info from the pay reply and passes them to WxPayCallback.order. A
 * reply that lacks them, or isn't JSON, gives fail(-1, parse error). Server failures reach the
 * wrapper's fail with their own code.
 */
package com.bmob.pay.tool;

import com.bmob.pay.listener.BmobPayXListener;

import org.json.JSONException;
import org.json.JSONObject;

/** Hands the /8/pay answer to the pay plugin app. */
final class WxPayResponseListener extends BmobPayXListener {

	private final WxPayCallback callback;

	WxPayResponseListener(WxPayCallback callback) {
		this.callback = callback;
	}

	public final void onSuccess(String response) {
		try {
			JSONObject o = new JSONObject(response);
			callback.order(o.getString("order_no"), o.getString("order_info"));
		} catch (JSONException e) {
			onFailure(-1, e.toString());
		}
	}

	public final void onFailure(int errcode, String errmsg) {
		callback.wrapper.fail(errcode, errmsg);
	}
}
