/*
 * User plugin adapter that forwards login, exit and role data to the shared XIAOMISDK instance.
 * supportedMethods lists those three names for isSupportMethod.
 */
package com.evletix.mzsdk.xiaomi;

import android.app.Activity;
import android.util.Log;

import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.MZUserAdapter;
import com.evletix.mzsdk.UserExtraData;
import com.evletix.mzsdk.utils.Arrays;

public class XIAOMIUser extends MZUserAdapter {

	private Activity context;
	/**
	 * Runs initSDK right away, which reports init success to MZSDK before any login and stores the
	 * Activity that login and exit use later.
	 */
	public XIAOMIUser(Activity activity) {
		this.context = activity;
		//一开始就先调一下初始化
		XIAOMISDK.getInstance().initSDK(context,
				MZSDK.getInstance().getSDKParams());
	}

	@Override
	public boolean isSupportMethod(String name) {
		return Arrays.contain(supportedMethods, name);
	}

	@Override
	public void login() {
		Log.d("LDSDK", "CALL LOGIN");
		XIAOMISDK.getInstance().login();
	}

	@Override
	public void exit() {
		XIAOMISDK.getInstance().exit();
	}

	@Override
	public void submitExtraData(UserExtraData extraData) {
		XIAOMISDK.getInstance().submitExtraData(extraData);
	}

	private String[] supportedMethods = { "login", "exit", "submitExtraData" };
}
