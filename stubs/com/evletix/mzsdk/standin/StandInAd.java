/*
 * Stand-in ad plugin: no ad service can be had here, so an ad of any type is shown at once and closed
 * right after, and both events are reported.
 */
package com.evletix.mzsdk.standin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evletix.mzsdk.IAd;
import com.evletix.mzsdk.MZSDK;

public class StandInAd implements IAd {

	public StandInAd(Activity activity) {
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return "showAd".equals(methodName);
	}

	@Override
	public void showAd(final int adType) {
		MZSDK.getInstance().onAdShow(adType);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				MZSDK.getInstance().onAdClose(adType);
			}
		});
	}
}
