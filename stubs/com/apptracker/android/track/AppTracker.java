package com.apptracker.android.track;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the in-app ad service; it is not rebuilt and nothing goes to a network. A placement
 * is ready once it was cached, and showing it only logs its name.
 */
public class AppTracker {
	public static final boolean ENABLE_AUTO_CACHE = true;
	private static final String TAG = "AppTracker";
	private static final Set<String> cached = new HashSet<>();

	/**
	 * The app key and autoCache are ignored here, and only a log line is written, while the real
	 * SDK opens a session with its service.
	 */
	public static void startSession(Context context, String appKey, boolean autoCache) {
		Log.i(TAG, "session started");
	}

	public static void loadModuleToCache(Context context, String placement) {
		cached.add(placement);
	}

	public static boolean isAdReady(String placement) {
		return cached.contains(placement);
	}

	public static void loadModule(Context context, String placement) {
		Log.i(TAG, "would show placement " + placement);
	}
}
