/*
 * Builds a JSON body from the request's params plus appKey, action and the secret key, and POSTs
 * it to the request's path on the fixed base host. It reads the whole reply as text. A 2xx reply
 * goes to the ResponseHandler; any other status, and any exception, goes to the ErrorHandler. Both
 * handlers post to the main thread.
 */
package com.bmob.pay.net;

import com.bmob.pay.util.PayConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/** POSTs a request as JSON and hands the answer to its handlers. */
final class RequestTask implements Runnable {

	private final Request request;
	private final ResponseHandler responseHandler;
	private final ErrorHandler errorHandler;

	RequestTask(Request request, ResponseHandler responseHandler, ErrorHandler errorHandler) {
		this.request = request;
		this.responseHandler = responseHandler;
		this.errorHandler = errorHandler;
	}

	public final void run() {
		try {
			// The fixed keys are put after the params, so a param named appKey, action or
			// secretKey is overwritten.
			JSONObject body = new JSONObject(request.params);
			body.put("appKey", PayConfig.getAppKey(request.context));
			body.put("action", request.action);
			// putOpt leaves the key out while PayConfig.secretKey is null.
			body.putOpt("secretKey", PayConfig.secretKey);
			// A relative path such as /8/pay replaces the base's path, while an absolute URL in
			// request.url replaces the whole base.
			URL url = new URL(new URL("http://open.bmob.cn"), request.url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// Any 2xx counts as success (201 / 100 == 2), while statuses such as 304 or 403 are
			// read from the error stream.
			boolean ok = code / 100 == 2;
			InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// stream as one token; an empty body throws NoSuchElementException, which the catch
			// reports.
			String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			if (ok) {
				responseHandler.onResponse(text);
			} else {
				JSONObject error = new JSONObject(text);
				// The code and error fields of the JSON error body are used when present, with the
				// HTTP status and the raw text as fallbacks. For example, 403 with
				// {"code":403,"error":"wrong secretKey"} reports 403 and "wrong secretKey".
				errorHandler.onError(error.optInt("code", code), error.optString("error", text));
			}
		} catch (Exception e) {
			// Every failure, from a bad URL to an error body that isn't JSON, is reported as -1
			// with the exception's text.
			errorHandler.onError(-1, e.toString());
		}
	}
}
