package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the banner view: a plain empty banner area; no ad is fetched or shown. */
public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}

	/**
	 * Empty here, while the real AdView fetches and shows a banner.
	 */
	public void loadAd(AdRequest request) {
	}
}
