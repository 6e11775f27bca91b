/*
 * Carries one flag, set at construction, about account switching.
 */
package com.evletix.mzsdk;

public class InitResult {
	private final boolean switchAccount;

	public InitResult(boolean switchAccount) {
		this.switchAccount = switchAccount;
	}
}
