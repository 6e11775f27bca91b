/* Stand-in for the Xiaomi game center SDK (see MiCommplatform): the app at the channel. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
	private String appId;
	private String appKey;
	private MiAppType appType;
	private ScreenOrientation orientation;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppType(MiAppType appType) {
		this.appType = appType;
	}

	public void setOrientation(ScreenOrientation orientation) {
		this.orientation = orientation;
	}

	@Override
	public String toString() {
		return "MiAppInfo{appId=" + appId + ", appKey=" + appKey + ", appType=" + appType + ", orientation="
				+ orientation + "}";
	}
}
