/*
 * Reads device facts for the SDK: a stored per-install id, IMEI and IMSI, screen size and density,
 * model and OS release. MZSDK makes one lazily from the Application context. The IMEI and IMSI
 * reads return an empty string instead of failing.
 */
package com.evletix.mzsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * What the SDK tells of the phone.
 */
public class PhoneUtils {
	private final Context context;

	public PhoneUtils(Context context) {
		this.context = context;
	}

	/**
	 * A uid made once on this device and kept.
	 */
	public String makeZmUid() {
		// The id lives in the private preferences file "mzsdk" under "zmuid", so it survives
		// restarts but not cleared app data.
		SharedPreferences prefs = context.getSharedPreferences("mzsdk", Context.MODE_PRIVATE);
		String uid = prefs.getString("zmuid", null);
		if (uid == null) {
			// A random UUID minus its four dashes: 32 hex characters.
			uid = UUID.randomUUID().toString().replace("-", "");
			// apply writes in the background; the new id is returned at once.
			prefs.edit().putString("zmuid", uid).apply();
		}
		return uid;
	}

	/**
	 * Empty when the phone does not tell it.
	 */
	public String getImei() {
		try {
			String imei = telephony().getDeviceId();
			return imei == null ? "" : imei;
		} catch (RuntimeException e) {
			return "";
		}
	}

	public String getImsi() {
		try {
			String imsi = telephony().getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (RuntimeException e) {
			return "";
		}
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private DisplayMetrics metrics() {
		return context.getResources().getDisplayMetrics();
	}

	public int getScreenWidth() {
		return metrics().widthPixels;
	}

	public int getScreenHeight() {
		return metrics().heightPixels;
	}

	public float getScreenDensity() {
		return metrics().density;
	}

	public int getScreenDensityDpi() {
		return metrics().densityDpi;
	}

	public String getPhoneModel() {
		return Build.MODEL;
	}

	public String getSystemVer() {
		return Build.VERSION.RELEASE;
	}
}
