package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Alipay's client SDK, which fronts a billing service: shows the order and answers unpaid. */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Always answers 6001; Alipay's real client reports the actual outcome.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		System.out.println("Alipay asked to pay " + orderInfo);
		Map<String, String> result = new HashMap<>();
		result.put("resultStatus", "6001");
		result.put("memo", "the user cancelled");
		result.put("result", "");
		return result;
	}
}
