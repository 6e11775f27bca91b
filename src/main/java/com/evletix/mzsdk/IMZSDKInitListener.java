/*
 * Game callbacks telling whether the SDK's initialization succeeded or failed.
 */
package com.evletix.mzsdk;

public interface IMZSDKInitListener {
	void onInitSuccess(InitResult result);

	void onInitFail(int code, String msg);
}
