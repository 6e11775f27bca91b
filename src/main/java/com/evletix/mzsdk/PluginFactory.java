package com.evletix.mzsdk;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Makes the plugin of each type from the class that the plugin settings in assets name for it.
 */
public class PluginFactory {
	private static final String TAG = "MZSDK";
	private static final String PLUGIN_FILE = "mzsdk_plugins.properties";

	private static PluginFactory instance;
	private Properties plugins;

	private PluginFactory() {
	}

	public static PluginFactory getInstance() {
		if (instance == null) {
			instance = new PluginFactory();
		}
		return instance;
	}

	/**
	 * Loaded once. A missing file leaves it empty, so every type then gets null and the file is
	 * not read again.
	 */
	private Properties getPlugins() {
		if (plugins == null) {
			plugins = new Properties();
			try (InputStream in = MZSDK.getInstance().getApplication().getAssets().open(PLUGIN_FILE)) {
				plugins.load(in);
			} catch (IOException e) {
				Log.e(TAG, "no " + PLUGIN_FILE, e);
			}
		}
		return plugins;
	}

	/**
	 * The plugin for the type, made with the SDK's activity; null when none is named or it can't be made.
	 */
	public Object initPlugin(int type) {
		// The key is the type number as text; for example, type 1 looks up "1". Spaces around the
		// class name are trimmed.
		String className = getPlugins().getProperty(String.valueOf(type));
		if (className == null || className.trim().isEmpty()) {
			Log.w(TAG, "no plugin of type " + type);
			return null;
		}
		// The class needs a public constructor taking an Activity, and MZSDK.init must have set
		// the activity first. Any failure to find or make it returns null.
		try {
			return Class.forName(className.trim()).getConstructor(Activity.class)
					.newInstance(MZSDK.getInstance().getContext());
		} catch (Exception e) {
			Log.e(TAG, "can't make plugin " + className, e);
			return null;
		}
	}
}
