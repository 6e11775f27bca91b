package com.evletix.mzsdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The SDK's settings, read from its plain settings file in assets.
 */
public class SDKParams {
	private final Properties configs = new Properties();

	public SDKParams() {
	}

	public SDKParams(InputStream in) throws IOException {
		// Read as UTF-8, whereas Properties.load on a raw stream would read ISO-8859-1.
		configs.load(new InputStreamReader(in, "UTF-8"));
	}

	void put(String key, String value) {
		// A null value is ignored, so channel data can't clear a setting from the file.
		if (value != null) {
			configs.setProperty(key, value);
		}
	}

	public String getString(String key) {
		return configs.getProperty(key);
	}

	/**
	 * 0 when the key is missing or not a number.
	 */
	public int getInt(String key) {
		String value = getString(key);
		if (value == null) {
			return 0;
		}
		try {
			// Spaces are trimmed, so " 42 " gives 42.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public String toString() {
		return configs.toString();
	}
}
