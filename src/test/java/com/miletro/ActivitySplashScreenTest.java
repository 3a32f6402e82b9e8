/*
 * Robolectric tests of the splash activity. Each test sets the connectivity state, builds the
 * activity through setup, then moves the main looper's fake clock forward in fixed steps. They
 * check the image cycle, the percentage text, the banner's visibility and the hand-on to
 * MainActivity. network and idle are static so that MainActivityTest and RunApp share them, and
 * the network is always set before the activity is built, since the banner is checked right after
 * setup.
 */
package com.miletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashScreenTest {
	/**
	 * Installs a Wi-Fi NetworkInfo as the active network: always reported available, but CONNECTED
	 * only when online and DISCONNECTED otherwise.
	 */
	static void network(boolean online) {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, online));
	}

	/**
	 * Runs every task posted to the main looper that falls due within millis of fake time; nothing
	 * waits in real time.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void cyclesImagesCountsUpAndHandsOnToMainScreen() {
		network(true);
		ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
		View image = splash.findViewById(R.id.ivSplashScreen);
		TextView text = splash.findViewById(R.id.activitySplash_tv);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.adView).getVisibility());
		List<Integer> shown = new ArrayList<>();
		// Takes the first sample before any idle, then one every 200 ms, so the eleven samples
		// cover 0 to 2000 ms: w1 to w10, then back to w1.
		for (int tick = 0; tick < 11; tick++) {
			shown.add(shadowOf(image.getBackground()).getCreatedFromResId());
			idle(200);
		}
		assertEquals(Arrays.asList(R.drawable.w1, R.drawable.w2, R.drawable.w3, R.drawable.w4, R.drawable.w5, R.drawable.w6,
				R.drawable.w7, R.drawable.w8, R.drawable.w9, R.drawable.w10, R.drawable.w1), shown);
		// After eleven idles of 200 ms (2200 ms), the count has reached 7%.
		assertEquals("Loading...\n7%", text.getText().toString());

		// 14200 ms in all is enough for 100%, for the activity to finish and for MainActivity to
		// be started.
		idle(12000);
		assertEquals("Loading...\n100%", text.getText().toString());
		assertTrue(splash.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineHidesBanner() {
		network(false);
		ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
		assertEquals(View.GONE, splash.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void backDuringSplashStopsHandOn() {
		network(true);
		ActivityController<ActivitySplashScreen> controller = Robolectric.buildActivity(ActivitySplashScreen.class).setup();
		// Back is pressed at 5000 ms, before the hand-on; another 14000 ms passes the point where
		// the first test saw MainActivity start, yet nothing is started.
		idle(5000);
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		idle(14000);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
