/*
 * Stand-in for the SDK's servers, which can't be had here: auth (the login data), orders and the SDK's
 * own billing, over HTTPS on 127.0.0.1:443. The fixed names reach it through settings only (stubs/hosts
 * as jdk.net.hosts.file, its certificate as the trust store). Billing answers unpaid unless a test's own
 * call sets it paid.
 */
package com.evletix.mzsdk.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLContext;

public class StandInServer {
	private static HttpsServer server;
	private static final AtomicLong orders = new AtomicLong(System.currentTimeMillis());
	private static int payType = 0;
	private static boolean paid = false;

	/** Starts the server once; later calls leave it running. */
	public static synchronized void start() throws IOException, GeneralSecurityException {
		if (server != null) {
			return;
		}
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/authserver/auth", new Endpoint() {
			@Override
			JSONObject answer(String body) throws JSONException {
				return auth(body);
			}
		});
		server.createContext("/order", new Endpoint() {
			@Override
			JSONObject answer(String body) throws JSONException {
				return order(new JSONObject(body));
			}
		});
		server.createContext("/pay", new Endpoint() {
			@Override
			JSONObject answer(String body) throws JSONException {
				return new JSONObject().put("status", "0").put("paid", paid)
						.put("orderID", new JSONObject(body).optString("orderID"));
			}
		});
		server.start();
	}

	/** For tests: the pay type of new orders (1 the SDK's own pay, else the channel's). */
	public static void setPayType(int type) {
		payType = type;
	}

	/** For tests: whether the SDK's own billing takes the payment. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Reads the Base64 login data {"app":{...},"sdk":{...}}; refuses it without an app key, a uid, or with
	 * an empty channel session.
	 */
	static JSONObject auth(String body) throws JSONException {
		JSONObject login = new JSONObject(new String(Base64.getMimeDecoder().decode(body.trim()),
				StandardCharsets.UTF_8));
		JSONObject app = login.getJSONObject("app");
		JSONObject sdk = login.getJSONObject("sdk");
		if (app.optString("appkey").isEmpty() || sdk.optString("uid").isEmpty()
				|| (sdk.has("session") && sdk.optString("session").isEmpty())) {
			return new JSONObject().put("status", "1").put("msg", "login data refused");
		}
		JSONObject userdata = new JSONObject().put("uid", sdk.getString("uid"));
		if (!sdk.optString("name").isEmpty()) {
			userdata.put("name", sdk.getString("name"));
		}
		JSONObject common = new JSONObject().put("sdkindx", String.valueOf(app.optInt("sdkid")))
				.put("appid", String.valueOf(app.optInt("appid")));
		return new JSONObject().put("status", "0").put("userdata", userdata).put("common", common);
	}

	/** A new order for pay params that name a product and a price. */
	static JSONObject order(JSONObject params) throws JSONException {
		if (params.optString("productId").isEmpty() || params.optInt("price") <= 0) {
			return new JSONObject().put("status", "1").put("msg", "bad pay params");
		}
		JSONObject data = new JSONObject().put("orderID", "SO" + orders.incrementAndGet())
				.put("extension", params.optString("extension")).put("payNotifyUrl", "https://pay.sdk.example/notify")
				.put("payType", payType);
		return new JSONObject().put("status", "0").put("data", data);
	}

	private abstract static class Endpoint implements HttpHandler {
		abstract JSONObject answer(String body) throws JSONException;

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
			}
			byte[] answer;
			int status = 200;
			try {
				answer = answer(body.toString("UTF-8")).toString().getBytes(StandardCharsets.UTF_8);
			} catch (JSONException | IllegalArgumentException e) {
				status = 400;
				answer = ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
			}
			exchange.sendResponseHeaders(status, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		}
	}
}
