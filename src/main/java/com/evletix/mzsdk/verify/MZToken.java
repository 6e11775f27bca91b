package com.evletix.mzsdk.verify;

/**
 * The auth server's answer to a login.
 */
public class MZToken {
	/**
	 * The answer is kept as it came and is never parsed.
	 */
	private final String result;

	public MZToken(String result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "MZToken{" + result + "}";
	}
}
