/*
 * Contract for a user plugin covering login, logout, exit, role reports, account center and
 * real-name checks.
 */
package com.evletix.mzsdk;

public interface IUser {
	boolean isSupportMethod(String methodName);

	void login();

	void logout();

	void exit();

	void submitExtraData(UserExtraData extraData);

	void report(RoleParams roleParams);

	void switchLogin();

	void showAccountCenter();

	void queryAntiAddiction();

	void realNameRegister();
}
