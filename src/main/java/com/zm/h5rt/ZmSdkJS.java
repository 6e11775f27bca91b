/*
 * Acts as the bridge between page JavaScript in an X5WebView and ZmSdkWrapper. Page calls such as
 * init, pay, share, showAd and createRole save the JavaScript callback id they are given and
 * forward the request to the wrapper. The static *Callback methods later build a JavaScript object
 * literal and, on the UI thread, run `_zm_getCallback(id)(result)`. The activity, the view and the
 * callback ids are static, so the constructor must run before any callback fires, and a new
 * request of the same kind replaces the id of an earlier one that has not yet been answered.
 */
package com.zm.h5rt;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.zm.h5rt.utils.X5WebView;
import com.evletix.mzsdk.MZSDK;

import org.json.JSONException;
import org.json.JSONObject;

class ZmSdkJS {

	private static final String TAG = "ZMSDKJS";

	private static X5WebView mWebView = null;
	private static Activity mContext = null;

	private static String initCallbackID = null;
	private static String shareCallbackID = null;
	private static String payCallbackID = null;
	private static String adCallbackID = null;
	private static String createRoleCallbackID = null;

	ZmSdkJS(Activity context, X5WebView webView) {
		Log.d(TAG, "JAVA call constructor...");
		mContext = context;
		mWebView = webView;
	}


	/**
	 * Numeric ids are inserted bare and others as quoted JavaScript strings: "42" stays 42, "cb1"
	 * becomes "cb1" in quotes, and null becomes the literal null.
	 */
	private static String callbackRef(String id) {
		if (id == null) {
			return "null";
		}
		try {
			Long.parseLong(id);
			return id;
		} catch (NumberFormatException e) {
			return JSONObject.quote(id);
		}
	}

	public static void adCallback(int type, int event, final String msg) {
		// The result is a JavaScript literal with single-quoted keys, not strict JSON, for example
		// {'type':'1','event':'2','msg':"done"}. A null msg is sent as the string "null".
		final String result = "{'type':'" + type + "','event':'" + event + "','msg':"
				+ JSONObject.quote(String.valueOf(msg)) + "}";
		Log.d(TAG, "JS adCallback, result=" + result);
		// Bridge calls and SDK callbacks are not on the UI thread, but evaluateJavascript has to
		// run there.
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				mWebView.evaluateJavascript(
						"_zm_getCallback(" + callbackRef(adCallbackID) + ")(" + result + ");", null);
			}
		});
	}

	public static void createRoleCallback(String info) {
		final String createRoleResult = "{'success':" + JSONObject.quote(String.valueOf(info)) + "}";
		Log.d(TAG, "JS createRole callback, result=" + createRoleResult);
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				mWebView.evaluateJavascript("_zm_getCallback(" + callbackRef(createRoleCallbackID)
						+ ")(" + createRoleResult + ");", null);
			}
		});
	}

	public static void initCallback(int status, String info) {
		final String initResult = "{'retcode':'" + status + "','msg':"
				+ JSONObject.quote(String.valueOf(info)) + "}";
		Log.d(TAG, "JS init callback, result=" + initResult);
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				mWebView.evaluateJavascript(
						"_zm_getCallback(" + callbackRef(initCallbackID) + ")(" + initResult + ");",
						null);
			}
		});
	}

	public static void payCallback(int status, String info) {
		// The status is repeated under both retcode and code, so status 0 gives
		// {'retcode':'0','code':'0','msg':...}.
		final String payResult = "{'retcode':'" + status + "','code':'" + status
				+ "','msg':"
				+ JSONObject.quote(String.valueOf(info)) + "}";
		Log.d(TAG, "JS pay callback, result=" + payResult);
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				mWebView.evaluateJavascript(
						"_zm_getCallback(" + callbackRef(payCallbackID) + ")(" + payResult + ");", null);
			}
		});
	}

	public static void shareCallback(int code, String msg) {
		// A code of 0 is reported as 'ok' and any other code as its digits, so 3 gives
		// {'success':'3'}.
		final String shareResult = "{'success':'" + (code == 0 ? "ok" : code + "") + "'}";
		Log.d(TAG, "JS share callback, result=" + shareResult);
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				mWebView.evaluateJavascript(
						"_zm_getCallback(" + callbackRef(shareCallbackID) + ")(" + shareResult + ");",
						null);
			}
		});
	}


	@JavascriptInterface
	public void createRole(String roleInfo, String callbackId) {
		Log.d(TAG, "JS call createRole");
		createRoleCallbackID = callbackId;
		createRoleCallback("OK");
	}

	@JavascriptInterface
	public String getDeviceInfo() {
		Log.d(TAG, "JS call getDeviceInfo...");
		JSONObject d = new JSONObject();
		// Because a JSONException is caught, the page may receive a partly filled object. The
		// empty-string prefix turns a null Android ID into "null".
		try {
			d.put("imei", MZSDK.getInstance().getPhoneUtils().getImei());
			d.put("imsi", MZSDK.getInstance().getPhoneUtils().getImsi());
			d.put("height", MZSDK.getInstance().getPhoneUtils().getScreenHeight());
			d.put("width", MZSDK.getInstance().getPhoneUtils().getScreenWidth());
			d.put("phonemodel", MZSDK.getInstance().getPhoneUtils().getPhoneModel());
			d.put("systemver", MZSDK.getInstance().getPhoneUtils().getSystemVer());
			d.put("screendensity", MZSDK.getInstance().getPhoneUtils().getScreenDensity());
			d.put("dpi", MZSDK.getInstance().getPhoneUtils().getScreenDensityDpi());
			d.put("androidid", "" + Settings.Secure.getString(MZSDK.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "JS call getDeviceInfo, info=" + d);
		return d.toString();
	}

	@JavascriptInterface
	public int getSdkindex() {
		return MZSDK.getInstance().getSDKChannel();
	}

	@JavascriptInterface
	public String getUserInfo() {
		Log.d(TAG, "JS call getUserInfo...");
		JSONObject j = ZmSdkWrapper.zmsdk_getUserInfo();
		// When no user is known, "{}" is returned rather than null.
		String userInfo = "{}";
		if (j == null) {
			Log.e(TAG, "userinfo == null");
		} else {
			userInfo = j.toString();
			Log.d(TAG, "JS call getUserInfo, info=" + userInfo);
		}
		return userInfo;
	}

	@JavascriptInterface
	public void init(final String callbackID) {
		Log.d(TAG, "JS call init...");
		initCallbackID = callbackID;
		// With no user info, login is started and no callback is sent from here; the saved id
		// waits for a later initCallback call.
		JSONObject j = ZmSdkWrapper.zmsdk_getUserInfo();
		if (j == null) {
			Log.e(TAG, "userinfo == null");
			ZmSdkWrapper.zmsdk_login();
		} else {
			initCallback(0, "success");
		}
		Log.d(TAG, "JAVA init end...");
	}

	@JavascriptInterface
	public boolean isSupportMethod(String methodName) {
		Log.d(TAG, "JS call isSupportMethod " + methodName);
		return ZmSdkWrapper.zmsdk_isSupportMethod(methodName);
	}

	@JavascriptInterface
	public void pay(String payInfo, String callbackId) {
		Log.d(TAG, "JS call pay, info=" + payInfo);
		try {
			// The id is saved before parsing, so malformed payInfo still replaces the previous pay
			// callback id, and the page gets no reply.
			payCallbackID = callbackId;
			JSONObject j = new JSONObject(payInfo);
			ZmSdkWrapper.zmsdk_pay(j);
		} catch (JSONException e) {
			Log.e(TAG, "request pay error!");
		}
	}

	@JavascriptInterface
	public void reportRoleStatus(String roleStatus) {
		Log.d(TAG, "JS call reportRoleStatus, info=" + roleStatus);
		try {
			JSONObject j = new JSONObject(roleStatus);
			ZmSdkWrapper.zmsdk_reportRoleStatus(j);
		} catch (JSONException e) {
			Log.e(TAG, "reportRoleStatus error!");
		}
	}

	@JavascriptInterface
	public void setFrameDeep(String data) {
		// Only logs the call; the data is not used.
		Log.d(TAG, "JS call setFrameDeep...");
	}

	@JavascriptInterface
	public void share(String shareInfo, String callbackId) {
		Log.d(TAG, "JS call share, info=" + shareInfo);
		try {
			// The id is saved before parsing, as in pay; on malformed shareInfo no share callback
			// is sent.
			shareCallbackID = callbackId;
			JSONObject s = new JSONObject(shareInfo);
			ZmSdkWrapper.zmsdk_share(s);
		} catch (JSONException e) {
			Log.e(TAG, "share error!");
		}
	}

	@JavascriptInterface
	public void showAd(final int type, String callbackId) {
		Log.d(TAG, "JS call showAd, type = " + type);
		// The type is passed straight to the wrapper, and the result comes back later through
		// adCallback.
		adCallbackID = callbackId;
		ZmSdkWrapper.zmsdk_showAd(type);
	}

	@JavascriptInterface
	public void spChangeAccount() {
		Log.d(TAG, "JS call spChangeAccount");
		ZmSdkWrapper.zmsdk_spChangeAccount();
	}
}
