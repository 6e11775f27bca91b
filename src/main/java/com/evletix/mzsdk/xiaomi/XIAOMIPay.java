/*
 * Serves the IPay plugin contract through XIAOMISDK. Only "pay" counts as a supported method, and
 * each payment goes to the shared XIAOMISDK instance with the activity kept at construction.
 */
package com.evletix.mzsdk.xiaomi;

import android.app.Activity;

import com.evletix.mzsdk.IPay;
import com.evletix.mzsdk.PayParams;

public class XIAOMIPay implements IPay {

	private Activity context;

	public XIAOMIPay(Activity activity) {
		this.context = activity;
	}

	@Override
	public boolean isSupportMethod(String name) {
		return "pay".equals(name);
	}

	@Override
	public void pay(PayParams data) {
		XIAOMISDK.getInstance().pay(context, data);
	}
}
