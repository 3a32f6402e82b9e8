/*
 * Runs the main screen: a Wi-Fi toggle, Start and Stop buttons, a help dialog, an exit prompt, and
 * banner and in-app ads. onCreate sets the theme and starts an AppTracker session on first
 * creation. It then looks up views and the WifiManager, wires the four buttons to onClick, shows
 * the current Wi-Fi state and schedules the ads. Start runs a 3-second CountDownTimer that
 * restarts itself and animates the battery icon while _flagStop is false. Stop and turning Wi-Fi
 * off set _flagStop. The percentage shown after Stop, or after turning Wi-Fi on, comes from a
 * battery broadcast and the shared level field.
 */
package com.miletro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apptracker.android.track.AppTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends Activity implements View.OnClickListener {
	private static final String    APP_API_KEY = "YOUR_LEADBOLT_APP_KEY";// leadbolt AppKey
	private TextView _tvBetteryLevel, _tvWifiDetail;
	private Button _bStartChar, _bStopChar, _bWifi,_bUserHelp;
	private ImageView _imgBettery, _imgWifi;
	private Animation _myanim;
	private WifiManager _wManger;
	private WifiInfo _myWifiInfo;
	private String mySsid;
	/**
	 * Static, so it outlives any one instance; checkWifiState rewrites it on every onCreate, and
	 * onClick afterwards flips it instead of asking WifiManager again.
	 */
	private static boolean _flagWifi;
	/**
	 * Index into _betteryImages for the animation; set to 0 in Initilization and on every Start.
	 */
	private static int _counter;
	private CountDownTimer _cdt;
	/**
	 * Read on every timer tick: true freezes the animation without cancelling the timer, so a
	 * later Start can resume it.
	 */
	private static boolean _flagStop;
	private int[] _betteryImages = { R.drawable.b0, R.drawable.b10, R.drawable.b30,
			R.drawable.b50, R.drawable.b80, R.drawable.b100 };
	/**
	 * Percentages the Start timer shows in order, indexed by timeCounter; time and timeCounter are
	 * reset only in Initilization, so they keep counting across Start presses.
	 */
	private int[] timeValues={10,20,30,40,50,60,70,80,90,100};
	/**
	 * -1 means no battery reading yet; the first broadcast sets it from the system, and every
	 * later one only adds 1.
	 */
	int level = -1;
	int time;
	int timeCounter;
	protected void onCreate(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
		} else {
			setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		 // Start Application Session
		   if (savedInstanceState == null) {
			      // savedInstanceState is null only on a fresh launch, so recreation, such as
			      // after rotation, does not start a second session.
			      AppTracker.startSession(getApplicationContext(), APP_API_KEY,AppTracker.ENABLE_AUTO_CACHE);
			    }
		   AppTracker.loadModuleToCache(getApplicationContext(), "inapp");// manual ads
		Initilization();
		viewListners();
		checkWifiState();
		showAdmobBannerAdd();
		showLeadBoltAdd();// 2 sec first display ads
	}

	private void showLeadBoltAdd() {

		// The empty onTick makes this a plain 2-second delay; if no in-app ad is ready by then,
		// nothing is shown.
		new CountDownTimer(2000, 100) {

			@Override
			public void onTick(long millisUntilFinished) {

			}
			@Override
			public void onFinish() {
				//Show  Leadboltp In-App manual ads otter the App Open
				if(AppTracker.isAdReady("inapp"))
					AppTracker.loadModule(getApplicationContext(), "inapp");
			}
		}.start();
		
	}

	private void showAdmobBannerAdd() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

		// Initialising Google Add Mob
		MobileAds.initialize(getApplicationContext(),
				getString(R.string.banner_ad_unit_id));// banner is AdUnit
														// loaded from Google
														// controlPannel

		AdView mAdView = (AdView) findViewById(R.id.adView);
		// Load an ad into the AdView
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	    // Same rule as the splash screen: the request is made regardless, and the view is hidden
	    // when no connected network exists.
	    if(!isConnected)
           mAdView.setVisibility(View.GONE);
	}

	/**
	 * Must run after Initilization, which assigns these buttons; onCreate calls them in that
	 * order.
	 */
	private void viewListners() {
		_bWifi.setOnClickListener(this);
		_bStartChar.setOnClickListener(this);
		_bStopChar.setOnClickListener(this);
		_bUserHelp.setOnClickListener(this);
	}

	public void Initilization() {
		_bStartChar = (Button) findViewById(R.id.buttonStartCharging);
		_bStopChar = (Button) findViewById(R.id.buttonStopCharging);
		_bWifi = (Button) findViewById(R.id.buttonWifi);
		_bUserHelp=(Button)findViewById(R.id.buttonHelp);
		_imgWifi = (ImageView) findViewById(R.id.imgWifilogo);
		_imgBettery = (ImageView) findViewById(R.id.imgbettry);
		_tvBetteryLevel = (TextView) findViewById(R.id.tvBetteryLevel);
		_tvWifiDetail = (TextView) findViewById(R.id.tvWifiAccessDetails);
		_wManger = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		// Connection info and SSID are read once here, so Start later shows these values even if
		// the network has changed.
		_myWifiInfo = _wManger.getConnectionInfo();
		mySsid = _myWifiInfo.getSSID();
		// The fade animation is tied to the Wi-Fi icon; Start starts it, and Stop or Wi-Fi off
		// cancel it.
		_myanim = AnimationUtils.loadAnimation(MainActivity.this,R.anim.fad_in_out);// fade in fade out animation
		_imgWifi.setAnimation(_myanim);
		timeCounter=0;
		_tvBetteryLevel.setTextColor(Color.WHITE);// customization of textveiw
		_tvBetteryLevel.setTextSize(23);
		_counter = 0;
		time = 0;
		_flagStop = false;
	}

	public void checkWifiState() {
		
			_bWifi.setVisibility(View.VISIBLE);// always show On-Off wifi button
			// The button's image and _flagWifi follow the real Wi-Fi state at startup; when Wi-Fi
			// is off, the details text and icon are cleared as well.
			if (_wManger.isWifiEnabled()) {
				_bWifi.setBackgroundResource(R.drawable.wifi_on);
				_flagWifi = true;
			} else {
				_tvWifiDetail.setText("");
				_bWifi.setBackgroundResource(R.drawable.wifi_off);
				_imgWifi.setVisibility(View.INVISIBLE);// Hide wifi icon
				_flagWifi = false;
			}
		

	}
    // logic to get level of charging
	private void getBatteryPercentage() {
		// Unregisters itself on its first delivery, so each call updates the display once;
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so that delivery comes soon after
		// registering.
		BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				context.unregisterReceiver(this);
				int currentLevel = intent.getIntExtra(
						BatteryManager.EXTRA_LEVEL, -1);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
				// scale > 0 prevents a divide by zero, and currentLevel >= 0 skips the -1 default
				// used when the extra is missing. Example: level 45 of scale 100 gives 45, then
				// the step below shows 46% with icon b50.
				if (level == -1 && currentLevel >= 0 && scale > 0) {
					level = (currentLevel * 100) / scale;
				}
				// The cap keeps level at 100 at most, so the ranges below always match once level
				// is at least 1.
				if (level < 100)
					level += 1;// increase in level by one
				_tvBetteryLevel.setText(level + "%");// set level in textview
				
				// check bettery level to show bettery icon according to bettery
				if (level > 0 && level <= 10)
					_imgBettery.setBackgroundResource(R.drawable.b10);
				if (level > 10 && level <= 30)
					_imgBettery.setBackgroundResource(R.drawable.b30);
				if (level > 30 && level <= 50)
					_imgBettery.setBackgroundResource(R.drawable.b50);
				if (level > 50 && level <= 80)
					_imgBettery.setBackgroundResource(R.drawable.b80);
				if (level > 80 && level <= 100)
					_imgBettery.setBackgroundResource(R.drawable.b100);
					
			}
		};
		IntentFilter batteryLevelFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryLevelReceiver, batteryLevelFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonStartCharging:
			// Two separate checks; each queries WifiManager again instead of using _flagWifi.
			if (_wManger.isWifiEnabled()) {
				_flagStop = false;
				_imgWifi.setVisibility(View.VISIBLE);
				_myanim.start(); 
				_tvWifiDetail.setTextColor(Color.GREEN);
				_tvWifiDetail.setText(_myWifiInfo.toString() + mySsid);
				_tvBetteryLevel.setText("Bettery 0 %");
			}
			if (!_wManger.isWifiEnabled()) {
				_tvWifiDetail.setText("");
				_myanim.cancel();
				_imgWifi.setVisibility(View.INVISIBLE);
				Toast.makeText(MainActivity.this, "No wifi Connection",
						Toast.LENGTH_SHORT).show();
				_flagStop = true;
			}
			_counter = 0;
			// Cancelling the old loop first keeps a single timer running; two would both advance
			// _counter.
			if (_cdt != null)
				_cdt.cancel();
			_cdt = new CountDownTimer(3000, 500) {

				@Override
				public void onTick(long millisUntilFinished) {
				 if (_flagStop == false) {
						// The wrap happens before indexing, so _counter stays within 0..5 for the
						// six images.
						if (_counter == _betteryImages.length) {
							_counter = 0;
						}
						_imgBettery.setBackgroundResource(_betteryImages[_counter]);
						_counter += 1;
						time += 200;
						// time grows by 200 every 500 ms tick, so it reaches a multiple of 600000
						// every 3000 ticks, or 25 minutes; each time the next timeValues entry is
						// shown, up to 100.
						if (time % 600000 == 0 && timeCounter < timeValues.length) {
							_tvBetteryLevel.setText("Bettery "+timeValues[timeCounter]+"%");
							timeCounter++;
						}
					}
				}

				@Override
				public void onFinish() {
					// Restarting from onFinish makes the timer loop until the next Start or onDestroy
					// cancels it. Only _flagStop pauses its effect.
					_cdt.start();
				}
			}.start();
			break;
		case R.id.buttonStopCharging:
			_flagStop = true;
			_imgWifi.setBackgroundResource(R.drawable.wifi_logo);
			_tvWifiDetail.setText("");
			// Stop reads the battery through the same receiver and adds one to level.
			getBatteryPercentage();
			_myanim.cancel();
			_imgWifi.setVisibility(View.INVISIBLE);
			break;
		case R.id.buttonWifi:
			if (_flagWifi) {
				_wManger.setWifiEnabled(false);
				_tvWifiDetail.setText("");
				_bWifi.setBackgroundResource(R.drawable.wifi_off);
				_flagWifi = false;
				_flagStop = true;
				_myanim.cancel();
				// Wi-Fi off hides the battery views; turning it back on shows b30 until the
				// battery broadcast sets the real icon.
				_imgBettery.setVisibility(View.INVISIBLE);
				_tvBetteryLevel.setVisibility(View.INVISIBLE);
				_imgWifi.setVisibility(View.INVISIBLE);
			} else {
				_wManger.setWifiEnabled(true);
				_bWifi.setBackgroundResource(R.drawable.wifi_on);
				_imgBettery.setVisibility(View.VISIBLE);
				_tvBetteryLevel.setVisibility(View.VISIBLE);
				_imgBettery.setBackgroundResource(R.drawable.b30);
				_flagWifi = true;
				getBatteryPercentage();
			}
			break;
		case R.id.buttonHelp:
			new AlertDialog.Builder(this).setTitle("How To Use")
					.setMessage("Wifi Charger App will charge your phone if you have wifi connectivity Simply click on the Wifi button to On/Off wifi, Click on" +
                             " the " +
							"Start Button to charge the phone,click on Stop button to stop the charging")
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setIcon(android.R.drawable.ic_dialog_info).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so Back closes the screen only when Yes is chosen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do You Want to Exit?");
		// alert if you click yes on exit dialog,their app will exit
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						MainActivity.this.finish();
					}
				});
		// nothing return if you didn't want to exit
		builder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	protected void onDestroy() {
		// The timer restarts itself in onFinish, so it runs until cancelled here.
		if (_cdt != null)
			_cdt.cancel();
		super.onDestroy();
	}

}
