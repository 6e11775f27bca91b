package com.zm.h5rt.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The game's web view: the X5 core where it is installed, else the system web view.
 */
public class X5WebView extends WebView {
	/**
	 * The two-argument constructor lets layouts inflate this view.
	 */
	public X5WebView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
}
