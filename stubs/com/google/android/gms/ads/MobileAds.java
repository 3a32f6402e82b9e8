package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ad service's start-up call; the ad service itself is not rebuilt and nothing goes to a network. */
public class MobileAds {
	/**
	 * Empty, while the real call starts the Mobile Ads SDK.
	 */
	public static void initialize(Context context, String applicationCode) {
	}
}
