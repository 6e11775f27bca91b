/*
 * Contract for an ad plugin: reports supported methods, shows ads by type.
 */
package com.evletix.mzsdk;

public interface IAd {
	boolean isSupportMethod(String methodName);

	void showAd(int adType);
}
