/*
 * Game callbacks for a pay's outcome: result, or code and message.
 */
package com.evletix.mzsdk;

public interface IMZSDKPayListener {
	void onPaySuccess(PayResult result);

	void onPayFail(int errCode, String msg);
}
