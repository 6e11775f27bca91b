/*
 * Game callback with a share's success flag and the params shared.
 */
package com.evletix.mzsdk;

public interface IMZSDKShareListener {
	void onShareResult(boolean result, ShareParams shareParams);
}
