/*
 * Bridges MZSDK to the MiCommplatform SDK through one shared instance, turning its login, pay and
 * exit callbacks into MZSDK success or failure calls. The Activity given to initSDK or pay is kept
 * in a field and reused by login and exit, so initSDK must run before login. Login stores the
 * session that later decides how exit behaves. Role data from submitExtraData must arrive before
 * pay, or pay fails at once.
 */
package com.evletix.mzsdk.xiaomi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.evletix.mzsdk.InitResult;
import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.PayParams;
import com.evletix.mzsdk.PayResult;
import com.evletix.mzsdk.SDKParams;
import com.evletix.mzsdk.UserExtraData;
import com.evletix.mzsdk.utils.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class XIAOMISDK {

	private static final String TAG = XIAOMISDK.class.getSimpleName();
	private Activity context;
	private static XIAOMISDK instance;
	private String session;
	private UserExtraData extraData;
	private PayParams payParams;
	public static XIAOMISDK getInstance() {
		if (instance == null) {
			instance = new XIAOMISDK();
		}
		return instance;
	}

	/**
	 * No SDK call is made here: init success is reported to MZSDK immediately, and sdkParams is
	 * not read.
	 */
	public void initSDK(Activity context, SDKParams sdkParams) {
		this.context = context;

		Log.i(TAG, "INITSDK");

		MZSDK.getInstance().onInitSuccess(new InitResult(false));
		Log.i(TAG, "init end");
	}

	public void pay(final Activity context, PayParams data) {
		this.context = context;
		Log.i(TAG, "pay start data = " + data.toString());
		// Kept in a field because the pay callback reads the product ID, name and extension from
		// it to build the PayResult.
		payParams = data;
		// Role data comes from submitExtraData. Without it the user sees a toast, MZSDK gets
		// failure code -1, and no SDK payment starts.
		if (extraData == null) {
			Toast.makeText(context, "支付失败[缺少角色信息]", Toast.LENGTH_LONG).show();
			MZSDK.getInstance().onPayFail(-1,
					"缺少角色信息,支付失败！");
			return;
		}

		MiBuyInfo miBuyInfo = new MiBuyInfo();
		miBuyInfo.setCpOrderId(data.getOrderID());
		miBuyInfo.setCpUserInfo(data.getExtension());

		// 这里如果是元需要除以100
		miBuyInfo.setAmount(data.getPrice() / 100);

		Bundle mBundle = new Bundle();

		// Balance, party name and role ID come from the submitted role data; VIP, level, role name
		// and server name come from the pay params.
		mBundle.putString("balance", extraData.getMoneyNum() + "");
		// An empty VIP value becomes vip0; otherwise the value is prefixed, so 3 becomes vip3.
		mBundle.putString("vip", TextUtils.isEmpty(data.getVip()) ? "vip0"
				: "vip" + data.getVip());
		mBundle.putString("lv", data.getRoleLevel() + "");
		mBundle.putString("partyName", extraData.getPartyName());
		mBundle.putString("roleName", data.getRoleName());
		mBundle.putString("roleId", extraData.getRoleID());
		mBundle.putString("serverName", data.getServerName());
		miBuyInfo.setExtraInfo(mBundle);
		try {
			MiCommplatform.getInstance().miUniPay(context, miBuyInfo,
					new OnPayProcessListener() {

						@Override
						public void finishPayProcess(int code) {
							// Code 0 reports success. -18004 (logged as a cancel) and -18003
							// (logged as a failure) are both reported with code 11. -18006 reports
							// nothing, and any other code is reported as failure code 11.
							switch (code) {
							case 0:
								Log.i(TAG, "miUniPay: pay succ");
								PayResult pr = new PayResult();
								if (payParams != null) {
									pr.setProductID(payParams.getProductId());// 获取商品id，与获取订单一起传入
									pr.setProductName(payParams.getProductName());// 获取商品名称，与获取订单一起传入
									pr.setExtension(payParams.getExtension());// 获取自定义信息，根据第三方要求，应由cp自己传入
								}
								MZSDK.getInstance().onPaySuccess(pr);
								break;
							case -18004:
								Log.i(TAG, "miUniPay: pay cancel");
								MZSDK.getInstance().onPayFail(
										11,
										"pay cancel");
								Toast.makeText(context, "支付取消", Toast.LENGTH_LONG)
										.show();
								break;
							case -18003:
								Log.i(TAG, "miUniPay: pay failed");
								MZSDK.getInstance().onPayFail(
										11,
										"pay failed");
								break;
							case -18006:
								// 操作正在进行中，不回调
								break;
							default:
								MZSDK.getInstance().onPayFail(
										11,
										"pay failed");
								break;
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			// An exception while starting the payment is reported with the same failure code 11 as
			// a failed callback.
			MZSDK.getInstance().onPayFail(11,
					"pay failed");
		}
		Log.i(TAG, "pay...end");
	}

	public void login() { 
		Log.i(TAG, "start login...");
		MiCommplatform.getInstance().miLogin(context,
				new OnLoginProcessListener() {
					@Override
					public void finishLoginProcess(int errorCode,
							MiAccountInfo accountInfo) {

						switch (errorCode) {
						case 0:
							String uid = accountInfo.getUid();
							session = accountInfo.getSessionId();
							// An empty uid or session is reported as login failure code 5 instead
							// of success.
							if (TextUtils.isEmpty(uid)
									|| TextUtils.isEmpty(session)) {
								Log.e(TAG,
										"uid或者session为空，登录失败！！！！");
								MZSDK.getInstance()
										.onLoginFail(
												5,
												"uid或者session为空，登录失败！！！！");
								return;
							}
							MZSDK.getInstance().onLoginSuccess(
									encodeLoginResult(uid, session));
							break;
						case -18006:
							Log.i(TAG, "登录操作正在进行中");
							Toast.makeText(context, "正在登陆...", Toast.LENGTH_LONG).show();
							break;
						case -102:
							Log.i(TAG, "登录失败 ");
							// For -102 and -12, if the ZMSCREORIEN metadata key is present, login
							// is called again instead of reporting failure code 5.
							if (MZSDK.getInstance().getMetaData().containsKey("ZMSCREORIEN")) {
								Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
								login();
							} else {
								MZSDK.getInstance()
										.onLoginFail(5,
												"登录失败");
							}
							break;
						case -12:
							Log.i(TAG, "登录取消"  );
							if (MZSDK.getInstance().getMetaData().containsKey("ZMSCREORIEN")) {
								login();
							} else {
								MZSDK.getInstance()
										.onLoginFail(5,
												"取消登陆");
							}
							break;
						default:
							Log.i(TAG, "默认登录失败" );
							MZSDK.getInstance().onLoginFail(
									5, "默认登录失败");
							break;
						}
					}
				});
		Log.i(TAG, "login end...");
	}

	/**
	 * Builds JSON with an app object (MZSDK's app ID, app key, channel and generated zmuid) and an
	 * sdk object (uid and session). It then Base64-encodes the JSON text's bytes in the platform
	 * default charset.
	 */
	private String encodeLoginResult(String uid, String session) {
		int sdkid = MZSDK.getInstance().getSDKChannel();
		int gameid = MZSDK.getInstance().getAppID();
		String appkey = MZSDK.getInstance().getAppKey();
		String zmuid = MZSDK.getInstance().getPhoneUtils().makeZmUid();
		String result = "";
		try {
			JSONObject params = new JSONObject();
			JSONObject app_param = new JSONObject();
			app_param.put("appid", gameid);
			app_param.put("appkey", appkey);
			app_param.put("sdkid", sdkid);
			app_param.put("zmuid", zmuid);
			params.put("app", app_param);
			JSONObject sdk_param = new JSONObject();
			sdk_param.put("uid", uid);
			sdk_param.put("session", session);
			params.put("sdk", sdk_param);
			result = params.toString();
			Log.i(TAG, result);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return Base64.encode(result.getBytes());
	}

	public void exit() {
		Log.i(TAG, "exit...");
		// With a session, the SDK exit flow runs and only its code 10001 ends the app. Without a
		// session, the Activity is finished and the process ends at once.
		if (!TextUtils.isEmpty(session)) {
				MiCommplatform.getInstance().miAppExit(context,
						new OnExitListner() {
							@Override
							public void onExit(int code) {
								switch (code) {
								case 10001:// 游戏退出
									Log.i(TAG, "onExitSuccess");
									context.finish();
									System.exit(0);
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
									break;
								default:
									break;
								}
							}
						});
		} else {
			context.finish();
			System.exit(0);
			android.os.Process.killProcess(android.os.Process
					.myPid());
		}

	}

	public void submitExtraData(UserExtraData data) {
		Log.i(TAG, "submitExtraData, data=" + data);
		// Only the latest data is kept, and pay reads balance, party name and role ID from it.
		this.extraData = data;
	}
}
