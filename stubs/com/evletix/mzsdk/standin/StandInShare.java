/*
 * Stand-in share plugin: no share service can be had here, so it shares the Android way, with a send
 * intent of the title, content and link it was given, and reports whether one could be started.
 */
package com.evletix.mzsdk.standin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.evletix.mzsdk.IShare;
import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.ShareParams;

public class StandInShare implements IShare {
	private final Activity context;

	public StandInShare(Activity activity) {
		this.context = activity;
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return "share".equals(methodName);
	}

	@Override
	public void share(ShareParams params) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, params.getContent() + " " + params.getUrl());
		boolean started = true;
		try {
			context.startActivity(send);
		} catch (ActivityNotFoundException e) {
			started = false;
		}
		MZSDK.getInstance().onShareResult(started, params);
	}
}
