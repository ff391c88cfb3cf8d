/*
 * Final fields holding one request: the context used to look up the app key, the action and path
 * sent to the server, the params that form the JSON body, and an int type.
 */
package com.bmob.pay.net;

import android.content.Context;

import java.util.Map;

public class Request {

	final Context context;
	final int type;
	final String action;
	final String url;
	final Map params;

	public Request(Context context, int type, String action, String url, Map params) {
		this.context = context;
		this.type = type;
		this.action = action;
		this.url = url;
		this.params = params;
	}
}
