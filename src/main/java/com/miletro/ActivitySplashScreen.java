/*
 * Shows a full-screen splash for 14 seconds, then closes itself and opens MainActivity. While it
 * runs, it cycles through the ten images in _splashImages every 200 ms and raises a loading
 * percentage. onCreate sets the theme and layout, looks up the views and loads a banner ad. It
 * then starts a CountDownTimer whose callbacks make every later update. onDestroy cancels that
 * timer, so nothing runs after the screen is gone.
 */
package com.miletro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ActivitySplashScreen extends Activity {
	private ImageView _ivSplashScreen;
	private int[] _splashImages = { R.drawable.w1, R.drawable.w2,R.drawable.w3, R.drawable.w4, R.drawable.w5, R.drawable.w6,
	R.drawable.w7,R.drawable.w8, R.drawable.w9, R.drawable.w10};
    /**
     * Index of the next image in _splashImages; onTick keeps it within 0..length.
     */
    int count;
    CountDownTimer timer;
	private TextView tv;
	private int percentage=0;
	int ticks =0;
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView so the window is built
		// full-screen; older platforms fall back to the plain light full-screen theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
		} else {
			setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitysplashscreen);
		tv=(TextView)findViewById(R.id.activitySplash_tv);
		_ivSplashScreen=(ImageView)findViewById(R.id.ivSplashScreen);
		showAdmobBannerAdd();
		count=0;
		// 14000 ms at 200 ms per tick gives about 70 ticks, so the ten images loop about seven
		// times before onFinish.
		timer=new CountDownTimer(14000, 200) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// ticks wraps every fourth tick, so the text shows 0, 7, 14 … 98 roughly every 800
				// ms. The <100 guard stops the count at 98.
				if(ticks==4){
					ticks=0;
					if(percentage<100){
						tv.setText("Loading...\n" +percentage+"%");
						percentage+=7;
					}
				}
				ticks++;
				// When count reaches 10 the else branch shows image 0 and leaves count at 1, so
				// the order repeats w1..w10, w1, w2 and so on.
				if(count<_splashImages.length){
					_ivSplashScreen.setBackgroundResource(_splashImages[count]);
					count++;
				}else{
					count=0;
					_ivSplashScreen.setBackgroundResource(_splashImages[count++]);
				}
			}
			
			@Override
			public void onFinish() {
				 // The ticks stop at 98, so the final 100% is only ever shown here.
				 percentage=100;
                 tv.setText("Loading...\n" +percentage+"%");
				// Finishing before starting MainActivity keeps the splash off the back stack, so
				// Back on the main screen cannot return to it.
				finish();
				startActivity(new Intent(getApplicationContext(),MainActivity.class));
			}
		}.start();
	}
	  private void showAdmobBannerAdd(){
	        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	        // getActiveNetworkInfo gives null when no network exists, which counts as not
	        // connected here.
	        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
	  	  //  Initialising Google Add Mob
	  	  MobileAds.initialize(getApplicationContext(),
	  				getString(R.string.banner_ad_unit_id));// banner is AdUnit loaded from Google controlPannel

	  			AdView mAdView =(AdView) findViewById(R.id.adView);
	  				//Load an ad into the AdView
	  			AdRequest adRequest = new AdRequest.Builder().build();
	  			mAdView.loadAd(adRequest);
	  		    // The ad is still requested offline; only its view is collapsed so it takes no
	  		    // space.
	  		    if(!isConnected)
	               mAdView.setVisibility(View.GONE);
	  	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Without this, pressing Back during the splash would still let onFinish open MainActivity
		// later.
		timer.cancel();
		super.onDestroy();
	}

}
