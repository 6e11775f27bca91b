/*
 * Central singleton through which the game reaches the SDK: it reads settings from a properties
 * file in assets, lays channel data over them, loads the user, pay, share and ad plugins, and
 * relays plugin results to listeners the game registers. setApplication must run before anything
 * that reads settings, meta-data or phone data, and init must run before the plugins can be built,
 * since they are made with the stored activity. Login auth and the SDK's own pay post over the
 * network on a new thread, and their listener calls come back on the main thread.
 */
package com.evletix.mzsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evletix.mzsdk.plugin.MZAd;
import com.evletix.mzsdk.plugin.MZPay;
import com.evletix.mzsdk.plugin.MZShare;
import com.evletix.mzsdk.plugin.MZUser;
import com.evletix.mzsdk.utils.MZHttpUtils;
import com.evletix.mzsdk.utils.PhoneUtils;
import com.evletix.mzsdk.verify.MZToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class MZSDK {
	private static final String TAG = "MZSDK";
	/** The SDK's settings file in assets. */
	private static final String CONFIG_FILE = "mzsdk_config.properties";

	/**
	 * Made on the first getInstance call.
	 */
	private static MZSDK instance;

	private Application application;
	/**
	 * The activity passed to init; PluginFactory hands it to each plugin's constructor, so it must
	 * be set before the plugins load.
	 */
	private Activity context;
	private SDKParams sdkParams;
	private Bundle metaData;
	private PhoneUtils phoneUtils;
	/**
	 * Bound to the main looper when the singleton is made, so runOnMainThread can post from any
	 * thread.
	 */
	private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

	/**
	 * Each listener is optional: the matching on... method does nothing while its listener is
	 * null.
	 */
	private IMZSDKInitListener initListener;
	private IMZSDKUserListener userListener;
	private IMZSDKPayListener payListener;
	private IMZSDKShareListener shareListener;
	private IMZSDKAdListener adListener;

	private MZSDK() {
	}

	public static MZSDK getInstance() {
		if (instance == null) {
			instance = new MZSDK();
		}
		return instance;
	}

	/**
	 * Called by the Application at its start, so that the settings can be read before any activity exists.
	 */
	public void setApplication(Application application) {
		this.application = application;
	}

	public Application getApplication() {
		return application;
	}

	public Activity getContext() {
		return context;
	}

	/**
	 * Keeps the game's activity, lets the channel data override the same-named settings, then loads the
	 * plugins.
	 */
	public void init(Activity activity, Map<String, String> channelData) {
		// Set first because the plugin inits below build their plugins with this activity.
		this.context = activity;
		// Entries replace same-named file settings; put skips a null value, leaving the file
		// value, so with MZ_CHANNEL=7 in the map getSDKChannel returns 7.
		if (channelData != null) {
			for (Map.Entry<String, String> entry : channelData.entrySet()) {
				getSDKParams().put(entry.getKey(), entry.getValue());
			}
		}
		Log.d(TAG, "init params=" + getSDKParams());
		// For user and share, a missing plugin entry leaves that plugin null and its calls only
		// log an error.
		MZUser.getInstance().init();
		MZPay.getInstance().init();
		MZShare.getInstance().init();
		MZAd.getInstance().init();
	}

	public SDKParams getSDKParams() {
		// Loaded once on first use and needs setApplication first; a missing file gives empty
		// settings, so getInt returns 0 and getString null for every key, and the file is not read
		// again.
		if (sdkParams == null) {
			try (InputStream in = application.getAssets().open(CONFIG_FILE)) {
				sdkParams = new SDKParams(in);
			} catch (IOException e) {
				Log.e(TAG, "no " + CONFIG_FILE, e);
				sdkParams = new SDKParams();
			}
		}
		return sdkParams;
	}

	/**
	 * The manifest's application meta-data; empty when there is none.
	 */
	public Bundle getMetaData() {
		// Cached after the first call; a failed lookup and absent meta-data both end in an empty
		// Bundle.
		if (metaData == null) {
			try {
				ApplicationInfo info = application.getPackageManager().getApplicationInfo(
						application.getPackageName(), PackageManager.GET_META_DATA);
				metaData = info.metaData;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (metaData == null) {
				metaData = new Bundle();
			}
		}
		return metaData;
	}

	public int getAppID() {
		return getSDKParams().getInt("MZ_APP_ID");
	}

	public String getAppKey() {
		return getSDKParams().getString("MZ_APP_KEY");
	}

	public int getSDKChannel() {
		return getSDKParams().getInt("MZ_CHANNEL");
	}

	public String getSDKVersionCode() {
		return getSDKParams().getString("MZ_SDK_VERSION_CODE");
	}

	public String getZmSubChannelFromMeta() {
		// Read from the settings and channel data, not the manifest meta-data; empty string when
		// unset.
		String subChannel = getSDKParams().getString("MZ_SUB_CHANNEL");
		return subChannel == null ? "" : subChannel;
	}

	public PhoneUtils getPhoneUtils() {
		if (phoneUtils == null) {
			phoneUtils = new PhoneUtils(application);
		}
		return phoneUtils;
	}

	public void runOnMainThread(Runnable runnable) {
		// On the main thread the runnable runs at once, before this returns; from any other thread
		// it is queued and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainThreadHandler.post(runnable);
		}
	}

	public void setSDKInitListener(IMZSDKInitListener listener) {
		this.initListener = listener;
	}

	public void setSDKUserListener(IMZSDKUserListener listener) {
		this.userListener = listener;
	}

	public void setSDKPayListener(IMZSDKPayListener listener) {
		this.payListener = listener;
	}

	public void setSDKShareListener(IMZSDKShareListener listener) {
		this.shareListener = listener;
	}

	public void setSDKAdListener(IMZSDKAdListener listener) {
		this.adListener = listener;
	}

	public void onInitSuccess(InitResult result) {
		if (initListener != null) {
			initListener.onInitSuccess(result);
		}
	}

	/**
	 * The plugin's Base64 login data is exchanged at the auth server; its answer goes to the user listener.
	 */
	public void onLoginSuccess(final String loginData) {
		// The auth post blocks, so it runs on its own thread; the listener is then called on the
		// main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// result is null when the post fails or the server answers other than 200, and is
				// passed on as is.
				final String result = MZHttpUtils.httpPost(getSDKParams().getString("MZ_AUTH_URL"), loginData);
				Log.d(TAG, "auth result=" + result);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (userListener != null) {
							// The token goes out before the login success, both built from the
							// same raw answer.
							userListener.onAuthResult(new MZToken(result));
							userListener.onLoginSuccess(result);
						}
					}
				});
			}
		}).start();
	}

	public void onLoginFail(int code, String msg) {
		if (userListener != null) {
			userListener.onLoginFail(code, msg);
		}
	}

	public void onPaySuccess(PayResult result) {
		if (payListener != null) {
			payListener.onPaySuccess(result);
		}
	}

	public void onPayFail(int code, String msg) {
		if (payListener != null) {
			payListener.onPayFail(code, msg);
		}
	}

	public void onShareResult(boolean result, ShareParams params) {
		if (shareListener != null) {
			shareListener.onShareResult(result, params);
		}
	}

	public void onAdShow(int adType) {
		if (adListener != null) {
			adListener.onAdShow(adType);
		}
	}

	public void onAdClose(int adType) {
		if (adListener != null) {
			adListener.onAdClose(adType);
		}
	}

	/**
	 * The SDK's own pay: the SDK's server bills the order and answers whether it was paid.
	 */
	public void goMzPay(final PayParams params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The whole PayParams JSON is posted to the pay URL from the settings.
				final String result = MZHttpUtils.httpPost(getSDKParams().getString("MZ_PAY_URL"), params.toString());
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						boolean paid = false;
						try {
							// A null answer parses as an empty object, which counts as unpaid.
							JSONObject answer = new JSONObject(result == null ? "{}" : result);
							// Paid needs both status "0" and paid true: {"status":"0","paid":true}
							// succeeds, while {"status":"0"} or {"status":"1","paid":true} fails.
							paid = "0".equals(answer.optString("status")) && answer.optBoolean("paid");
						} catch (JSONException e) {
							Log.e(TAG, "goMzPay answer=" + result);
						}
						if (paid) {
							// Only product id, name and extension carry over to the result.
							PayResult payResult = new PayResult();
							payResult.setProductID(params.getProductId());
							payResult.setProductName(params.getProductName());
							payResult.setExtension(params.getExtension());
							onPaySuccess(payResult);
							return;
						}
						// Every unpaid, unreadable or failed answer ends here with code 11.
						onPayFail(11, "pay failed");
					}
				});
			}
		}).start();
	}

	// No plugin of this build takes part in the activity's life cycle: these only log it.

	public void onCreate() {
		Log.d(TAG, "onCreate");
	}

	public void onStart() {
		Log.d(TAG, "onStart");
	}

	public void onRestart() {
		Log.d(TAG, "onRestart");
	}

	public void onResume() {
		Log.d(TAG, "onResume");
	}

	public void onPause() {
		Log.d(TAG, "onPause");
	}

	public void onStop() {
		Log.d(TAG, "onStop");
	}

	public void onDestroy() {
		Log.d(TAG, "onDestroy");
	}

	public void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent " + intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
