/*
 * Blocking HTTP POST helper used by MZSDK and OrderFetcher for the auth, pay and order servers; it
 * sends a UTF-8 text body and returns the whole answer as a string, or null on any failure.
 */
package com.evletix.mzsdk.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MZHttpUtils {
	private static final String TAG = "MZSDK";

	/**
	 * Posts the body and returns the answer's body; null when the server can't be reached or fails.
	 */
	public static String httpPost(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten-second limits on connecting and on each read keep a dead server from holding the
			// calling thread indefinitely.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
			// Only 200 counts; any other status, even another 2xx, gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "httpPost " + url + " answered " + conn.getResponseCode());
				return null;
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					answer.write(buffer, 0, len);
				}
			}
			return answer.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "httpPost " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early null returns.
				conn.disconnect();
			}
		}
	}
}
