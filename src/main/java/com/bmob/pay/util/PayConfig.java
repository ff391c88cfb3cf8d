/*
 * Process-wide static settings: the app key that init stores, and the secret key that requests
 * carry while it is non-null. The context arguments are ignored.
 */
package com.bmob.pay.util;

import android.content.Context;

public final class PayConfig {

	private static String appKey;

	public static String secretKey;

	public static void init(Context context, String appKey) {
		PayConfig.appKey = appKey;
	}

	public static String getAppKey(Context context) {
		return appKey;
	}
}
