/*
 * Hears of a pay: its order number, then success, failure with a code and reason, or an unknown
 * result.
 */
package com.bmob.pay.tool;

public interface PayListener {

	void fail(int code, String reason);

	void orderId(String orderId);

	void succeed();

	void unknow();
}
