/*
 * Holds the listener that OrderQueryResponseListener reports a query's outcome to.
 */
package com.bmob.pay.tool;

final class OrderQueryCallback {

	final OrderQueryListener listener;

	OrderQueryCallback(OrderQueryListener listener) {
		this.listener = listener;
	}
}
