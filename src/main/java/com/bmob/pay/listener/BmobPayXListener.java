/*
 * Callback for one server request: it gets the reply body on success, or a code and message on
 * failure.
 */
package com.bmob.pay.listener;

public abstract class BmobPayXListener {

	public void onStart() {
	}

	public abstract void onSuccess(String response);

	public abstract void onFailure(int errcode, String errmsg);
}
