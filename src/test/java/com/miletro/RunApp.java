/*
 * run builds the device state from system properties, resolves the launcher activity and follows
 * the chain of started activities. Each one is watched second by second until it starts another,
 * its screen stops changing, or a minute passes. The taps then go to the last activity. activity,
 * step, toasts and logs are shared with show and screen: activity is what they read, step numbers
 * each report and picture, and the two counters make sure each toast and each ad log line is
 * printed once.
 */
package com.miletro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start. Robolectric is its host here: this plays the host's part and no more. It sets the
 * device's state (-Donline, -Dwifi, -Dbattery), launches the activity that AndroidManifest.xml
 * declares as MAIN/LAUNCHER, lets the clock run, follows each activity that is started, then taps
 * what -Dtaps names (a button's word, or back), a few seconds apart. After each step it prints what
 * the screen shows and writes a PNG of it to target/. Not in the plain test run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
	/**
	 * The activity being watched; it is replaced each time a started activity is followed.
	 */
	private Activity activity;
	/**
	 * Raised by every show call; it numbers the printed steps and names target/screen-N.png, so a
	 * new run overwrites the pictures of the last one.
	 */
	private int step;
	/**
	 * Number of toasts already reported; one is printed only when the shown count rises above
	 * this.
	 */
	private int toasts;
	/**
	 * Index of the next AppTracker log line to print.
	 */
	private int logs;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Boolean.parseBoolean gives false for anything but "true" in any case, so a misspelt
		// value turns the state off.
		ActivitySplashScreenTest.network(Boolean.parseBoolean(System.getProperty("online", "true")));
		app.getSystemService(WifiManager.class).setWifiEnabled(Boolean.parseBoolean(System.getProperty("wifi", "true")));
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("battery", 45))
				.putExtra(BatteryManager.EXTRA_SCALE, 100));

		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// If no launcher activity resolves, activityInfo is read from null and the run stops with
		// a NullPointerException.
		intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		// Each started intent is built as the next activity, with that same intent; the loop ends
		// when an activity starts nothing.
		while (intent != null) {
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			show("started " + activity.getLocalClassName());
			intent = null;
			String last = "";
			// Example: if the screen reads the same at seconds 4, 5, 6 and 7, still reaches 3 at
			// second 7, which is reported, and watching ends.
			for (int second = 1, still = 0; intent == null && still < 3 && second <= 60; second++) {
				idle(1);
				intent = shadowOf(activity).getNextStartedActivity();
				still = screen().equals(last) ? still + 1 : 0;
				last = screen();
				// No report is made in the second a new activity appears; the next pass reports it
				// as "started".
				if (intent == null && (second % 3 == 0 || still == 3)) {
					show(second + " s");
				}
			}
		}
		// An empty property splits into one blank entry, which is skipped; once the activity
		// finishes, the remaining taps are skipped without a word.
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (tap.isBlank() || activity.isFinishing()) {
				continue;
			}
			if (tap.equalsIgnoreCase("back")) {
				activity.onBackPressed();
			} else {
				// While a dialog is showing, only its buttons can be tapped.
				findButton(openDialog() != null ? openDialog().getWindow().getDecorView() : activity.getWindow().getDecorView(), tap)
						.performClick();
			}
			// Two seconds let posted work such as dismissals run before the snapshot.
			idle(2);
			show("tapped " + tap);
		}
	}

	private void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Returns the latest dialog only while it is still showing, so dismissed ones are ignored.
	 */
	private static AlertDialog openDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/**
	 * Depth-first and case-insensitive; the first shown button in child order wins. Inner calls
	 * return null so that the search goes on among siblings, and only a call on a view without a
	 * parent throws.
	 */
	private static Button findButton(View view, String word) {
		if (view instanceof Button && view.isShown() && ((Button) view).getText().toString().equalsIgnoreCase(word)) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = findButton(((ViewGroup) view).getChildAt(i), word);
			if (found != null) {
				return found;
			}
		}
		if (view.getParent() == null) {
			throw new IllegalArgumentException("no button " + word + " on the screen");
		}
		return null;
	}

	/** Prints the visible texts and images, the latest toast and an open dialog, and writes the PNG. */
	private void show(String what) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + ++step + ": " + what + (activity.isFinishing() ? " (finished)" : ""));
		System.out.println("   screen: " + screen());
		for (List<ShadowLog.LogItem> ads = ShadowLog.getLogsForTag("AppTracker"); logs < ads.size(); logs++) {
			System.out.println("   ad: " + ads.get(logs).msg);
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
		// The picture is sized to the decor view; the dialog, which has its own window, is drawn
		// over it afterwards.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		AlertDialog dialog = openDialog();
		if (dialog != null) {
			System.out.println("   dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
			View box = dialog.getWindow().getDecorView();
			// Alpha 128 of 255 shades the screen at about half before the centred dialog is drawn.
			canvas.drawColor(Color.argb(128, 0, 0, 0));
			canvas.translate((root.getWidth() - box.getWidth()) / 2f, (root.getHeight() - box.getHeight()) / 2f);
			box.draw(canvas);
		}
		String file = "target/screen-" + step + ".png";
		// target/ must exist, or FileOutputStream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + file);
	}

	/**
	 * One line per screen; run compares these strings to tell when the screen has settled.
	 */
	private String screen() {
		List<String> seen = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), seen);
		return String.join(" | ", seen);
	}

	private static void collect(View view, List<String> seen) {
		// isShown is false when the view or any ancestor is hidden, so a whole hidden subtree is
		// skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			seen.add(((TextView) view).getText().toString().replace('\n', ' '));
		}
		Drawable background = view.getBackground();
		// An ImageView listed here must have an id, because getResourceEntryName throws
		// Resources.NotFoundException for an id it cannot find.
		if (view instanceof ImageView && background != null && shadowOf(background).getCreatedFromResId() != 0) {
			seen.add(view.getResources().getResourceEntryName(view.getId()) + "="
					+ view.getResources().getResourceEntryName(shadowOf(background).getCreatedFromResId()));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), seen);
		}
	}
}
