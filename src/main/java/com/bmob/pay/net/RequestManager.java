/*
 * Routes every SDK network call through one shared manager. pay first checks that an app key is
 * configured. Until initialized is true, it sends a secret request whose listener later carries
 * the caller's original request forward; after that, requests go straight to sendPayRequest.
 * execute reports onStart and hands a RequestTask, paired with response and error handlers, to the
 * task runner.
 */
package com.bmob.pay.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bmob.pay.listener.BmobPayXListener;
import com.bmob.pay.task.TaskRunner;
import com.bmob.pay.task.impl.TaskRunnerFactory;
import com.bmob.pay.util.PayConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class RequestManager {
	private static RequestManager instance;

	Context context;

	private TaskRunner taskRunner;

	final AtomicBoolean initialized = new AtomicBoolean(false);

	private RequestManager(final Context context) {
		this.context = context;
		taskRunner = TaskRunnerFactory.create(context);
	}

	/**
	 * Synchronized lazy singleton: the context passed on the first call is kept for the life of
	 * the instance, and contexts passed later are ignored.
	 */
	public static synchronized RequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new RequestManager(context);
		}
		return instance;
	}

	final void sendPayRequest(int type, String action, String url, Map params, BmobPayXListener listener) {
		Request req = new Request(context, type, action, url, params);
		execute(req, listener);
	}

	final void execute(final Request request, final BmobPayXListener listener) {
		// onStart runs on the calling thread before the task is submitted, so the listener hears
		// it before any handler can run.
		listener.onStart();
		taskRunner.submit(new RequestTask(request, new ResponseHandler(this, listener),
				new ErrorHandler(this, listener)));
	}
	
	public final void pay(Request request, BmobPayXListener listener) {
		if (TextUtils.isEmpty(PayConfig.getAppKey(context))) {
			FailureNotifier notifier = new FailureNotifier(this, listener,
					"AppKey is Null, Please initialize BmobSDK.");
			// The missing-key failure is posted to the main looper rather than delivered inside
			// this call.
			new Handler(Looper.getMainLooper()).post(notifier);
		} else {
			if (!initialized.get()) {
				// fetch the secret key first, then resend the original request
				SecretKeyListener secretListener = new SecretKeyListener(
						this, listener, request.type, request.action, request.url, request.params);
				// The secret request uses the same wrapper shape as BmobPay payloads: a JSON
				// object stored under the params key, empty here.
				JSONObject body = new JSONObject();
				Map params = new HashMap();
				params.put("params", body);
				execute(new Request(context, 1, "init", "http://open.bmob.cn/8/secret", params),
						secretListener);
			} else {
				// Already initialized, so the caller's listener gets the result directly with no
				// extra round trips.
				sendPayRequest(request.type, request.action, request.url, request.params, listener);
			}
		}
	}
}
