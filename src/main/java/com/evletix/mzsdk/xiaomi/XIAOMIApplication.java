/*
 * Application startup that registers itself with MZSDK and reads the app ID, app key and screen
 * setting from the SDK parameters. It then initializes MiCommplatform with these values as an
 * online app. The init callback only logs, whatever code or data it receives.
 */
package com.evletix.mzsdk.xiaomi;

import android.app.Application;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;
import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.SDKParams;

import java.util.List;

public class XIAOMIApplication extends Application {

	private static final String TAG = XIAOMIApplication.class.getSimpleName();
	
	private String appId;
	private String appKey;
	private int orientation;
	
	@Override
	public void onCreate() {
		super.onCreate();
		MZSDK.getInstance().setApplication(this);
		SDKParams params = MZSDK.getInstance().getSDKParams();
		// These values are read once here and are used only to build the MiAppInfo below.
		appId = params.getString("APP_ID");
		appKey = params.getString("APP_KEY");
		orientation = params.getInt("SCREEN");
		
		Log.i(TAG, "onCreate:params = "+ params.toString());
	
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(appId);
		appInfo.setAppKey(appKey);
		appInfo.setAppType(MiAppType.online);
        // A SCREEN value of 1 selects horizontal orientation, and any other value selects
        // vertical.
        appInfo.setOrientation(orientation == 1 ? ScreenOrientation.horizontal : ScreenOrientation.vertical);
        MiCommplatform.Init(MZSDK.getInstance().getApplication(), appInfo, new OnInitProcessListener() {
			@Override
			public void finishInitProcess(List<String> data, int code) {
				Log.i(TAG, "Init success");
			}
		});
	}
}
