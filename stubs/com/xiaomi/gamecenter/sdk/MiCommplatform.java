/*
 * Stand-in for the Xiaomi game center SDK (sign-in and billing), which is not served: it answers as the
 * game center would, on the main thread. It signs in one account of this device, bills nothing unless a
 * test's own call sets it paid, and leaves the game when asked.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {
	private static final String TAG = "MiCommplatform";
	private static final MiCommplatform instance = new MiCommplatform();
	private static int loginCode = 0;
	private static boolean paid = false;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String accountUid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
	private MiAppInfo appInfo;

	public static MiCommplatform getInstance() {
		return instance;
	}

	public static void Init(Context context, MiAppInfo appInfo, final OnInitProcessListener listener) {
		instance.appInfo = appInfo;
		Log.i(TAG, "Init " + appInfo);
		listener.finishInitProcess(new ArrayList<String>(), 0);
	}

	/** For tests: the code the next logins answer (0 signed in, -102 failed, -12 cancelled). */
	public static void setLoginCode(int code) {
		loginCode = code;
	}

	/** For tests: whether billing takes the payment. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void miLogin(Activity activity, final OnLoginProcessListener listener) {
		final int code = loginCode;
		Log.i(TAG, "miLogin app=" + appInfo + " answers " + code);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.finishLoginProcess(code, code == 0
						? new MiAccountInfo(accountUid, UUID.randomUUID().toString()) : null);
			}
		});
	}

	public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
		final int code = paid ? 0 : -18003;
		Log.i(TAG, "miUniPay " + buyInfo + " answers " + code);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.finishPayProcess(code);
			}
		});
	}

	/** The user confirms leaving the game. */
	public void miAppExit(Activity activity, final OnExitListner listener) {
		Log.i(TAG, "miAppExit");
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onExit(10001);
			}
		});
	}
}
