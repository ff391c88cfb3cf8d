/*
 * Receives the outcome of an order query: the order's status text, or a code and reason.
 */
package com.bmob.pay.tool;

public interface OrderQueryListener {

	void succeed(String status);

	void fail(int code, String reason);
}
