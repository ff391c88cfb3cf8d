package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the payment server, a billing service: serves the SDK's four paths on loopback,
 * records unpaid orders and no payment. start() points the JVM's HTTP proxy at it.
 */
public final class PayServer {

	private static HttpServer server;
	private static final Map<String, String> secrets = new ConcurrentHashMap<>();
	private static final Map<String, String> orders = new ConcurrentHashMap<>();

	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/8/", PayServer::handle);
			server.start();
			// Unlike a real server reached at its own host, every plain-HTTP request of this JVM,
			// the base host's included, now goes through this loopback server as its proxy.
			System.setProperty("http.proxyHost", server.getAddress().getHostString());
			System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		JSONObject answer;
		try {
			String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			answer = answer(exchange.getRequestURI().getPath(), new JSONObject(body));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] bytes = answer.toString().getBytes("UTF-8");
		exchange.sendResponseHeaders(answer.optInt("code", 200), bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static JSONObject answer(String path, JSONObject request) throws JSONException {
		String appKey = request.optString("appKey");
		if (appKey.isEmpty()) {
			return error(401, "appKey is empty");
		} else if (path.equals("/8/secret")) {
			secrets.putIfAbsent(appKey, UUID.randomUUID().toString());
			return new JSONObject().put("secretKey", secrets.get(appKey));
		} else if (!request.optString("secretKey").equals(secrets.get(appKey))) {
			return error(403, "wrong secretKey");
		}
		JSONObject data = request.getJSONObject("params").optJSONObject("data");
		if (path.equals("/8/init")) {
			return new JSONObject().put("msg", "ok");
		} else if (path.equals("/8/pay")) {
			for (String key : new String[] {"order_price", "product_name", "pay_type", "body"}) {
				if (data == null || !data.has(key)) {
					return error(400, key + " is missing");
				}
			}
			String orderNo = UUID.randomUUID().toString().replace("-", "");
			orders.put(orderNo, "NOTPAY");
			return new JSONObject().put("order_no", orderNo).put("order_info", data.put("order_no", orderNo).toString());
		}
		String status = data == null ? null : orders.get(data.optString("order_no"));
		return status != null && path.equals("/8/pay_query") ? new JSONObject().put("status", status)
				: error(404, "unknown order");
	}

	private static JSONObject error(int code, String error) throws JSONException {
		return new JSONObject().put("code", code).put("error", error);
	}
}
