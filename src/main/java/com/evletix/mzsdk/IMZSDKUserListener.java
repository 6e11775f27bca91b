/*
 * Game callbacks for login, auth token, account switch, logout, real-name and anti-addiction
 * results; MZSDK sends onAuthResult before onLoginSuccess.
 */
package com.evletix.mzsdk;

import com.evletix.mzsdk.verify.MZToken;

public interface IMZSDKUserListener {
	void onLoginSuccess(String result);

	void onLoginFail(int code, String msg);

	void onSwitchAccount();

	void onSwitchAccount(String uid);

	void onLogout();

	void onAuthResult(MZToken token);

	void onRealNameRegister(boolean result);

	void onQueryAntiAddiction(int result);
}
