/*
 * Contract for a share plugin: reports supported methods and shares params.
 */
package com.evletix.mzsdk;

public interface IShare {
	boolean isSupportMethod(String methodName);

	void share(ShareParams params);
}
