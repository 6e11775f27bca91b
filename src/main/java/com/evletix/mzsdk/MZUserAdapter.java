package com.evletix.mzsdk;

/**
 * A user plugin that does nothing; a channel's plugin overrides what it supports.
 */
public abstract class MZUserAdapter implements IUser {
	/**
	 * isSupportMethod stays abstract, so each channel still has to state which calls it handles.
	 */
	@Override
	public void login() {
	}

	@Override
	public void logout() {
	}

	@Override
	public void exit() {
	}

	@Override
	public void submitExtraData(UserExtraData extraData) {
	}

	@Override
	public void report(RoleParams roleParams) {
	}

	@Override
	public void switchLogin() {
	}

	@Override
	public void showAccountCenter() {
	}

	@Override
	public void queryAntiAddiction() {
	}

	@Override
	public void realNameRegister() {
	}
}
