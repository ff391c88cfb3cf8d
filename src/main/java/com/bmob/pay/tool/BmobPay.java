/*
 * Public entry point for payments. doPay normalizes price, product name and description, then
 * wraps the listener. It builds a params → data JSON payload that RequestManager.pay sends with a
 * response listener chosen by payment type. A static readyToPay flag allows one payment at a time;
 * PayListenerWrapper clears it on a final result, and ForceFree clears it by hand. init must run
 * first, or RequestManager.pay fails for a missing app key.
 */
package com.bmob.pay.tool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bmob.pay.net.Request;
import com.bmob.pay.net.RequestManager;
import com.bmob.pay.util.PayConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 支付类
 */
public class BmobPay {

	/**
	 * Static, so the one-payment lock is shared by every BmobPay instance in the process.
	 */
	static boolean readyToPay = true;
	private static int paySdkVersion = 2;
	private Activity activity;

	/**
	 * @Description: 构造函数，在此之前必需初始化
	 */
	public BmobPay(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @Description: 强制解除锁定
	 */
	public static void ForceFree() {
		// Clears the lock without waiting for the pending order; that order's final result still
		// passes through PayListenerWrapper and sets it true again.
		readyToPay = true;
	}

	/**
	 * Falls back to defaultName for null or empty input, strips disallowed characters, and falls
	 * back again if nothing remains. For example, "Gold Coin!" becomes "GoldCoin", and "!!!"
	 * becomes defaultName.
	 */
	private static String Filter(String product_name, String defaultName) {
		if (product_name == null || TextUtils.isEmpty(product_name)
				|| product_name.equals("")) {
			product_name = defaultName;
		}
		// Inside the bracket class the parentheses are literal, so ( and ) survive along with
		// letters, digits and CJK ideographs, while spaces and other punctuation are removed.
		String regEx = "[^(a-zA-Z0-9\\u4e00-\\u9fa5-_)]"; // 清除掉所有特殊字符
		String filtered = product_name.replaceAll(regEx, "");
		if (filtered == null || TextUtils.isEmpty(filtered) || filtered.equals("")) {
			filtered = defaultName;
		}
		return filtered;
	}

	public static int getPaySdkVersion() {
		return paySdkVersion;
	}

	/**
	 * @param context
	 * @return 当版本号为0时代表App没有安装支付插件
	 * @Description: 获取支付插件的版本号
	 */
	public static int getPluginVersion(Context context) {
		int version = 0;
		try {
			// A package that is not installed makes getPackageInfo throw, which is caught below
			// and yields 0.
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo("com.bmob.app.sport", 0);
			return info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * @param context
	 * @param appKey
	 * @Description: 初始化，传入AppKey
	 */
	public static void init(Context context, String appKey) {
		// PayConfig receives the application context, not the context the caller passed in.
		PayConfig.init(context.getApplicationContext(), appKey);
	}

	private void doPay(double price, String product_name, String body,
			PayListener listener, boolean isAliPay) {

		// Non-positive prices are replaced, not rejected: pay(0, ...) and pay(-5, ...) both send
		// order_price 0.02.
		if (price <= 0) {
			price = 0.02D;
		}
		product_name = Filter(product_name, "无商品名");
		body = Filter(body, "无商品描述");

		// With no listener, a DefaultPayListener is used, so the wrapper below always has a
		// target.
		if (listener == null) {
			listener = new DefaultPayListener(this);
		}

		// Every result passes through the wrapper. It reopens the lock on fail, succeed and
		// unknow, but not on orderId.
		PayListenerWrapper wrapper = new PayListenerWrapper(this, listener);

		// Check-then-set on the static flag: a second call while an order is pending gets error
		// 10777 and sends nothing.
		if (readyToPay) {
			readyToPay = false;
			if (isAliPay) {
				AliHandler aliHandler = new AliHandler(wrapper);
				AliPayCallback aliPayCallback = new AliPayCallback(wrapper, activity, aliHandler);
				JSONObject o = new JSONObject();
				try {
					JSONObject oo = new JSONObject();
					oo.put("order_price", price);
					oo.put("product_name", product_name);
					// pay_type 1 marks this path and 0 marks the else branch; the two payloads
					// differ only in this field.
					oo.put("pay_type", 1);
					oo.put("body", body);
					o.put("data", oo);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Map map = new HashMap();
				map.put("params", o);
				// RequestManager.pay may first run its secret and init requests before this
				// relative-path request is sent.
				Request request = new Request(activity, 1, "api", "/8/pay", map);
				RequestManager.getInstance(activity).pay(
						request, new AliPayResponseListener(aliPayCallback));
			} else {
				WxPayCallback wxPayCallback = new WxPayCallback(wrapper, activity);
				JSONObject o = new JSONObject();
				try {
					JSONObject oo = new JSONObject();
					oo.put("order_price", price);
					oo.put("product_name", product_name);
					oo.put("pay_type", 0);
					oo.put("body", body);
					o.put("data", oo);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Map map = new HashMap();
				map.put("params", o);
				Request request = new Request(activity, 1, "api", "/8/pay", map);
				RequestManager.getInstance(activity).pay(
						request, new WxPayResponseListener(wxPayCallback));
			}
		} else {
			// This failure goes to the raw listener, not the wrapper, so the lock held by the
			// pending order stays set.
			listener.fail(10777,
					"the last order isn't finish yet,please try again later");
		}
	}

	/**
	 * @Description: 支付宝支付接口
	 */
	public void pay(double price, String product_name, PayListener listener) {
		pay(price, product_name, "无商品描述", listener);
	}

	/**
	 * @Description: 支付宝支付接口
	 */
	public void pay(double price, String product_name, String body,
			PayListener listener) {
		doPay(price, product_name, body, listener, true);
	}

	/**
	 * @Description: 微信支付接口
	 */
	public void payByWX(double price, String product_name, PayListener listener) {
		payByWX(price, product_name, "无商品描述", listener);
	}

	/**
	 * @Description: 微信支付接口
	 */
	public void payByWX(double price, String product_name, String body,
			PayListener listener) {
		doPay(price, product_name, body, listener, false);
	}

	/**
	 * @Description: 查询订单的支付状态
	 */
	public void query(String orderId, OrderQueryListener listener) {
		if (listener == null) {
			listener = new DefaultOrderQueryListener(this);
		}

		// A null or empty orderId fails with 5277 and sends no request; query never takes or
		// releases the payment lock.
		if (TextUtils.isEmpty(orderId)) {
			listener.fail(5277, "order id is null");
		} else {

			OrderQueryCallback queryCallback = new OrderQueryCallback(listener);

			JSONObject params = new JSONObject();
			try {
				JSONObject data = new JSONObject();
				data.put("order_no", orderId);
				params.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Map map = new HashMap();
			map.put("params", params);
			Request request = new Request(activity, 1, "api", "/8/pay_query", map);
			RequestManager.getInstance(activity).pay(request,
					new OrderQueryResponseListener(queryCallback));
		}
	}

}
