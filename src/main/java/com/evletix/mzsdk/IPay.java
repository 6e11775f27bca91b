/*
 * Contract for a pay plugin: reports supported methods and pays for params.
 */
package com.evletix.mzsdk;

public interface IPay {
	boolean isSupportMethod(String methodName);

	void pay(PayParams params);
}
