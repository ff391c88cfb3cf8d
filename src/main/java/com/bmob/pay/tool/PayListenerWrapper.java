/*
 * Decorates the caller's PayListener so that each final outcome (fail, succeed, unknow) sets
 * BmobPay.readyToPay back to true before being forwarded. This lets the next doPay proceed.
 */
package com.bmob.pay.tool;

/**
 * Releases the payment lock before forwarding the final result.
 */
final class PayListenerWrapper implements PayListener {
	
	final BmobPay pay;
	
	private final PayListener listener;

	PayListenerWrapper(final BmobPay pay, PayListener listener) {
		this.pay = pay;
		this.listener = listener;
	}

	public final void fail(int error_code, String reason) {
		BmobPay.readyToPay = true;
		listener.fail(error_code, reason);
	}

	/**
	 * orderId is an intermediate event, so the lock stays held.
	 */
	public final void orderId(String orderId) {
		listener.orderId(orderId);
	}

	public final void succeed() {
		BmobPay.readyToPay = true;
		listener.succeed();
	}

	public final void unknow() {
		BmobPay.readyToPay = true;
		listener.unknow();
	}
}
