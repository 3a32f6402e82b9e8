/*
 * Robolectric tests of MainActivity against faked device state. open sets the network, the Wi-Fi
 * radio and a sticky battery broadcast before building the activity, so its setup sees those
 * values. The helpers read the resource a view's background came from, read a TextView's text and
 * click a view. Posted work runs only when the shared idle helper moves the clock. Ad calls are
 * observed through the AppTracker log lines that the stub writes.
 */
package com.miletro;

import static com.miletro.ActivitySplashScreenTest.idle;
import static com.miletro.ActivitySplashScreenTest.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The shadowed WifiManager the activity uses; tests set its radio state and read it back after
	 * the Wi-Fi button is tapped.
	 */
	private final WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);

	/**
	 * The order matters: the device state must be in place before setup, which the first
	 * assertions of each test depend on.
	 */
	private MainActivity open(boolean online, boolean wifiOn, Intent battery) {
		network(online);
		wifi.setWifiEnabled(wifiOn);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Scale is fixed at 100, so level reads directly as a percentage, such as 45 of 100.
	 */
	private static Intent battery(int level) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100);
	}

	/**
	 * Compares by the drawable's source resource id rather than by drawable object, so a freshly
	 * loaded copy of the same image still matches.
	 */
	private static int shown(MainActivity main, int id) {
		return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * performClick runs the listener at once; anything it posts needs idle before it shows.
	 */
	private static void tap(MainActivity main, int id) {
		main.findViewById(id).performClick();
	}

	@Test
	public void openStartsAdsAndShowsWifiState() {
		MainActivity main = open(true, true, battery(45));
		assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
		assertEquals(R.drawable.wifi_on, shown(main, R.id.buttonWifi));
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgWifilogo).getVisibility());
		// Right after setup, only the session-start line has been logged.
		assertEquals(1, ShadowLog.getLogsForTag("AppTracker").size());
		idle(2100);
		// By 2100 ms the activity has asked to show the placement named inapp.
		assertEquals("would show placement inapp", ShadowLog.getLogsForTag("AppTracker").get(1).msg);

		// A second activity in the same test, with no network and the Wi-Fi radio off.
		main = open(false, false, battery(45));
		assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
		assertEquals(R.drawable.wifi_off, shown(main, R.id.buttonWifi));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.imgWifilogo).getVisibility());
	}

	@Test
	public void startCyclesBatteryIconsOnlyWithWifi() {
		MainActivity main = open(true, true, battery(45));
		tap(main, R.id.buttonStartCharging);
		TextView details = main.findViewById(R.id.tvWifiAccessDetails);
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgWifilogo).getVisibility());
		assertEquals(Color.GREEN, details.getCurrentTextColor());
		assertTrue(details.getText().toString().endsWith(wifi.getConnectionInfo().getSSID()));
		// The first label has a space before %, unlike the later "Bettery 10%" form.
		assertEquals("Bettery 0 %", text(main, R.id.tvBetteryLevel));
		List<Integer> icons = new ArrayList<>();
		// The first sample is taken at once, then one every 500 ms: six icons from b0 to b100, and
		// the seventh wraps back to b0.
		for (int tick = 0; tick < 7; tick++) {
			idle(tick == 0 ? 0 : 500);
			icons.add(shown(main, R.id.imgbettry));
		}
		assertEquals(Arrays.asList(R.drawable.b0, R.drawable.b10, R.drawable.b30, R.drawable.b50, R.drawable.b80,
				R.drawable.b100, R.drawable.b0), icons);

		// With the radio off, the tap only shows a toast; the icon keeping the very same drawable
		// object shows that no cycle started.
		main = open(true, false, battery(45));
		View icon = main.findViewById(R.id.imgbettry);
		Object before = icon.getBackground();
		tap(main, R.id.buttonStartCharging);
		idle(2000);
		assertEquals("No wifi Connection", ShadowToast.getTextOfLatestToast());
		assertSame(before, icon.getBackground());
	}

	@Test
	public void chargingLabelCountsToHundredAndTimerEndsWithScreen() {
		// No device state is set here, so the activity runs on Robolectric's defaults for network,
		// Wi-Fi and battery.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		tap(main, R.id.buttonStartCharging);
		idle(1000);
		tap(main, R.id.buttonStartCharging);
		// 280 one-minute steps; the label must read 10% at minute 26 and 100% by the end.
		for (int minute = 1; minute <= 280; minute++) {
			idle(60000);
			if (minute == 26)
				assertEquals("Bettery 10%", text(main, R.id.tvBetteryLevel));
		}
		assertEquals("Bettery 100%", text(main, R.id.tvBetteryLevel));

		tap(main, R.id.buttonStartCharging);
		idle(1000);
		tap(main, R.id.buttonStartCharging);
		idle(1000);
		// After destroy, the icon keeps the same drawable object for 5 s, so the repeating task is
		// stopped with the activity.
		controller.pause().stop().destroy();
		Object before = main.findViewById(R.id.imgbettry).getBackground();
		idle(5000);
		assertSame(before, main.findViewById(R.id.imgbettry).getBackground());
	}

	@Test
	public void stopShowsBatteryLevelPlusOne() {
		MainActivity main = open(true, true, battery(45));
		tap(main, R.id.buttonStartCharging);
		tap(main, R.id.buttonStopCharging);
		idle(1000);
		// Battery 45 shows as 46%, the level plus one, with the b50 icon.
		assertEquals("46%", text(main, R.id.tvBetteryLevel));
		assertEquals(R.drawable.b50, shown(main, R.id.imgbettry));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.imgWifilogo).getVisibility());
		assertEquals("", text(main, R.id.tvWifiAccessDetails));
		// The icon is still b50 a second later, so stop also halted the icon cycle.
		idle(1000);
		assertEquals(R.drawable.b50, shown(main, R.id.imgbettry));

		// A battery intent without level or scale extras shows 0%.
		main = open(true, true, new Intent(Intent.ACTION_BATTERY_CHANGED));
		tap(main, R.id.buttonStopCharging);
		assertEquals("0%", text(main, R.id.tvBetteryLevel));
	}

	@Test
	public void wifiButtonTogglesRadio() {
		MainActivity main = open(true, true, battery(45));
		// Turning the radio off also hides the battery icon, the label and the Wi-Fi logo.
		tap(main, R.id.buttonWifi);
		assertFalse(wifi.isWifiEnabled());
		assertEquals(R.drawable.wifi_off, shown(main, R.id.buttonWifi));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.imgbettry).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.tvBetteryLevel).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.imgWifilogo).getVisibility());

		// Turning it back on restores the same 46% and b50 view that stop shows.
		tap(main, R.id.buttonWifi);
		assertTrue(wifi.isWifiEnabled());
		assertEquals(R.drawable.wifi_on, shown(main, R.id.buttonWifi));
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgbettry).getVisibility());
		assertEquals("46%", text(main, R.id.tvBetteryLevel));
		assertEquals(R.drawable.b50, shown(main, R.id.imgbettry));
	}

	@Test
	public void helpShowsHowToUse() {
		MainActivity main = open(true, true, battery(45));
		tap(main, R.id.buttonHelp);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("How To Use", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Wifi Charger App will charge your phone"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dismissal is posted, so the clock must move before isShowing turns false.
		idle(100);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backAsksBeforeExit() {
		MainActivity main = open(true, true, battery(45));
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do You Want to Exit?", shadowOf(dialog).getMessage().toString());
		// The negative button only closes the dialog; the positive one finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertTrue(main.isFinishing());
	}
}
