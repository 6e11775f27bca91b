/*
 * Game callbacks for ad events; MZSDK forwards show and close here.
 */
package com.evletix.mzsdk;

public interface IMZSDKAdListener {
	void onAdReady(int adtype);

	void onAdFailed(int adtype, String msg);

	void onAdShow(int adtype);

	void onAdClose(int adtype);

	void onAdClick(int adtype);
}
