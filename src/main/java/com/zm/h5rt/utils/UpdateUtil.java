/*
 * Downloads a URL into a file with HttpURLConnection and reports success as a boolean instead of
 * throwing.
 */
package com.zm.h5rt.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateUtil {
	private static final String TAG = UpdateUtil.class.getSimpleName();

	/**
	 * Downloads the url into dir + name; true when the file was saved.
	 */
	public static boolean download(String url, String dir, String name) {
		File file = new File(dir, name);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Each timeout is 10000 ms, one for connecting and one for each read, so a stalled
			// server ends in the catch.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 returns false before the file is opened for writing.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "download " + url + " answered " + conn.getResponseCode());
				return false;
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "download " + url + " failed: " + e);
			// Removes the partly written file when the transfer fails part way.
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
