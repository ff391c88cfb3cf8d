/*
 * Maps resultStatus to succeed, unknow or fail. Any other status goes to fail with its parsed
 * number and the memo, so 6001 gives fail(6001, memo). A missing or non-numeric status throws
 * NumberFormatException on the main thread.
 */
package com.bmob.pay.tool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

/** Turns Alipay's result into the wrapper's calls, on the main thread. */
final class AliHandler extends Handler {

	private final PayListenerWrapper wrapper;

	AliHandler(PayListenerWrapper wrapper) {
		super(Looper.getMainLooper());
		this.wrapper = wrapper;
	}

	public final void handleMessage(Message msg) {
		// This is an unchecked cast, so msg.obj must be the Map<String, String> that payV2
		// returns.
		Map<String, String> result = (Map<String, String>) msg.obj;
		String status = result.get("resultStatus");
		if ("9000".equals(status)) {
			wrapper.succeed();
		} else if ("8000".equals(status)) { // still being processed
			wrapper.unknow();
		} else {
			wrapper.fail(Integer.parseInt(status), result.get("memo"));
		}
	}
}
