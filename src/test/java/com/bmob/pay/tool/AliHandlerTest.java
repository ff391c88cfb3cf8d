/*
 * Checks AliHandler on the main looper with a listener that records its calls. Each of three
 * statuses is sent as the message's obj and the looper is drained. BmobPay.readyToPay must then be
 * true again whatever the outcome. 9000, 8000 and 4000 must give succeed, unknow and fail(4000,
 * memo4000), in that order.
 */
package com.bmob.pay.tool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AliHandlerTest {

	@Test
	public void alipaysStatusDecidesTheOutcomeAndFreesTheLock() {
		StringBuilder calls = new StringBuilder();
		AliHandler handler = new AliHandler(new PayListenerWrapper(null, new PayListener() {
			public void fail(int code, String reason) {
				calls.append("fail ").append(code).append(' ').append(reason).append(';');
			}

			public void orderId(String orderId) {
			}

			public void succeed() {
				calls.append("succeed;");
			}

			public void unknow() {
				calls.append("unknow;");
			}
		}));
		for (String status : new String[] {"9000", "8000", "4000"}) {
			// The flag is cleared before each message, so the assert proves that this message set
			// it again.
			BmobPay.readyToPay = false;
			Map<String, String> result = new HashMap<>();
			result.put("resultStatus", status);
			result.put("memo", "memo" + status);
			handler.obtainMessage(0, result).sendToTarget();
			// idle runs the posted handleMessage now, because AliHandler is bound to the main
			// looper.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(true, BmobPay.readyToPay);
		}
		assertEquals("succeed;unknow;fail 4000 memo4000;", calls.toString());
	}
}
