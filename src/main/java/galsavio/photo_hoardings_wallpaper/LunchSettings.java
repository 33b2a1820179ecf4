/*
 * Builds the launch screen, with banner and interstitial ads, four promotional store buttons, and
 * buttons for settings, rating, more apps and setting the live wallpaper. onCreate creates the
 * interstitial, its listener and a one-minute CountDownTimer and keeps them in static fields.
 * LeafSettingsActivity reads those fields to decide when to show the interstitial. Closing an ad
 * bumps shownAdCount, restarts the timer and preloads the next ad. The back key opens
 * ExitActivity, and this activity finishes only when that screen returns RESULT_OK.
 */
package galsavio.photo_hoardings_wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import galsavio.photo_hoardings_wallpaper.util.AppUtils;
import galsavio.photo_hoardings_wallpaper.exitpage.ExitActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class LunchSettings extends Activity {
	private ImageButton promo1Button;
	private ImageButton promo2Button;
	private ImageButton promo3Button;
	private ImageButton promo4Button;
	/**
	 * Overwritten by each promo button just before it opens a store page.
	 */
	private Uri storeUri;
	private AdRequest adRequest;
	
	/**
	 * Static state shared with LeafSettingsActivity: the interstitial, the timer, how many
	 * interstitials have been closed in this process, and whether the timer has run out since the
	 * last close.
	 */
	public static InterstitialAd interstitialAd;
	public static CountDownTimer adTimer;
	public static int shownAdCount = 0;
	public static boolean adTimerFinished = false;

			/**
			 * Request code 40 is the exit screen; RESULT_OK there closes this activity too, while
			 * any other result keeps it open.
			 */
			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				if (requestCode == 40 && resultCode == RESULT_OK) {
					finish();
				}
			}
			
			/**
			 * Back does not finish directly; it asks ExitActivity first.
			 */
			public void onBackPressed() {
				Intent exit = new Intent(this, ExitActivity.class);
				startActivityForResult(exit, 40);
			}

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	AppUtils.showAppName(LunchSettings.this, getString(R.string.app_name));
				
	setContentView(R.layout.lunchsettings);
	
	// marks whether a minute has passed since the last interstitial was closed
	adTimer = new CountDownTimer(60000, 50) {
    
		@Override
		public void onFinish() {
			adTimerFinished = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			adTimerFinished = false;
		}        	
    };
   

	AdView mAdView = (AdView) findViewById(R.id.adView);
	adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
	mAdView.loadAd(adRequest);

	
	// The interstitial is loaded with the banner's request and kept statically for
	// LeafSettingsActivity to show.
	interstitialAd = new InterstitialAd(this);
	interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	interstitialAd.loadAd(adRequest);
	
	interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
		@Override
		public void onAdLoaded() { }
	
		@Override
		public void onAdFailedToLoad(int errorCode) {
			if (ConnectivityChecker.isOnline(LunchSettings.this)) {
				adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
		   	   interstitialAd.loadAd(adRequest);
			}
		}      
	
		@Override
		public void onAdClosed() {
			LunchSettings.shownAdCount++;
			adTimer.start();       
			if (ConnectivityChecker.isOnline(LunchSettings.this)) {
				adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
		   	   interstitialAd.loadAd(adRequest);
			}
		}
	});

	promo1Button = (ImageButton) findViewById(R.id.promo_1);
	promo2Button = (ImageButton) findViewById(R.id.promo_2);
	promo3Button = (ImageButton) findViewById(R.id.promo_3);
	promo4Button = (ImageButton) findViewById(R.id.promo_4);
	
	// Handles the button from raw touches: DOWN dims the icon with a colour filter, CANCEL clears
	// it, and UP opens a store listing and clears it. Returning true consumes every event.
	promo1Button.setOnTouchListener(new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
	          switch(event.getAction()) {
	              case MotionEvent.ACTION_DOWN:
	            	  	promo1Button.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
	                  break;
	              case MotionEvent.ACTION_CANCEL:
	                  promo1Button.getDrawable().clearColorFilter();
	                  promo1Button.invalidate(); 
	                  break;
	              case MotionEvent.ACTION_UP:                  	
	                  storeUri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.photo_album_maker");
        			  Intent intent = new Intent(Intent.ACTION_VIEW);
        			  intent.setData(storeUri);
        			  startActivity(intent);
	                  promo1Button.invalidate();
	                  promo1Button.getDrawable().clearColorFilter();
	                  promo1Button.invalidate();
	                  break;
	          }
	          return true;
	        }
	    });
	// Same touch pattern as the first promo button, with its own store listing.
	promo2Button.setOnTouchListener(new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
	          switch(event.getAction()) {
	              case MotionEvent.ACTION_DOWN:
	            	  	promo2Button.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
	                  break;
	              case MotionEvent.ACTION_CANCEL:
	                  promo2Button.getDrawable().clearColorFilter();
	                  promo2Button.invalidate(); 
	                  break;
	              case MotionEvent.ACTION_UP:                  	
	                  storeUri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.bubbles_live_wallpaper");
        			  Intent intent = new Intent(Intent.ACTION_VIEW);
        			  intent.setData(storeUri);
        			  startActivity(intent);
	                  promo2Button.invalidate();
	                  promo2Button.getDrawable().clearColorFilter();
	                  promo2Button.invalidate();
	                  break;
	          }
	          return true;
	        }
	    });
	// Same touch pattern again, with a third store listing.
	promo3Button.setOnTouchListener(new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
	          switch(event.getAction()) {
	              case MotionEvent.ACTION_DOWN:
	            	  	promo3Button.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
	                  break;
	              case MotionEvent.ACTION_CANCEL:
	                  promo3Button.getDrawable().clearColorFilter();
	                  promo3Button.invalidate(); 
	                  break;
	              case MotionEvent.ACTION_UP:                  	
	                  storeUri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.background_changer_photos");
        			  Intent intent = new Intent(Intent.ACTION_VIEW);
        			  intent.setData(storeUri);
        			  startActivity(intent);
	                  promo3Button.invalidate();
	                  promo3Button.getDrawable().clearColorFilter();
	                  promo3Button.invalidate();
	                  break;
	          }
	          return true;
	        }
	    });
	// Same touch pattern again, with a fourth store listing.
	promo4Button.setOnTouchListener(new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
	          switch(event.getAction()) {
	              case MotionEvent.ACTION_DOWN:
	            	  	promo4Button.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
	                  break;
	              case MotionEvent.ACTION_CANCEL:
	                  promo4Button.getDrawable().clearColorFilter();
	                  promo4Button.invalidate(); 
	                  break;
	              case MotionEvent.ACTION_UP:                  	
	                  storeUri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.flower_photo_frames");
        			  Intent intent = new Intent(Intent.ACTION_VIEW);
        			  intent.setData(storeUri);
        			  startActivity(intent);
	                  promo4Button.invalidate();
	                  promo4Button.getDrawable().clearColorFilter();
	                  promo4Button.invalidate();
	                  break;
	          }
	          return true;
	        }
	    });
	
	final Button settingsButton = (Button) findViewById(R.id.settings);
	Button rateButton = (Button) findViewById(R.id.rate);

	// Opens LeafSettingsActivity, which may show the interstitial created above.
	settingsButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(LunchSettings.this, LeafSettingsActivity.class);
			startActivity(i);
		}
	});

	// Opens this app's own store page.
	rateButton.setOnClickListener(new View.OnClickListener() {
		private void openStorePage() {		
			final Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.photo_hoardings_wallpaper");
			final Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(marketUri);
			startActivity(i);
		}
		
		@Override
		public void onClick(View v) {
			openStorePage();
		}
	});
	
	Button setButton = (Button) findViewById(R.id.setwall);
	setButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            Intent intent = new Intent();
            // On API 16 and above it opens the change-live-wallpaper screen with
            // LeafFallingService preselected; older versions get the general live wallpaper
            // chooser. The result uses code 0, which onActivityResult ignores.
            if (Build.VERSION.SDK_INT > 15) {
                 intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                 // The component is built from the service class's package and canonical name.
                 String packageName = LeafFallingService.class.getPackage().getName();
                 String canonicalName = LeafFallingService.class.getCanonicalName();
                 intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(packageName, canonicalName));
            } else {
                 intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }
            startActivityForResult(intent, 0);
		}
	});
	
	Button moreButton = (Button) findViewById(R.id.more);
	// Opens the developer's page on the store.
	moreButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final Uri marketUri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
			final Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(marketUri);
			startActivity(i);
		}
	});
}

/**
 * Results are passed to AppUtils with empty callbacks, so a grant or a denial changes nothing on
 * this screen.
 */
@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	AppUtils.handlePermissionResult(LunchSettings.this, requestCode, permissions, grantResults, new AppUtils.PermissionCallback() {
		@Override
		public void onGranted() {
		}

		@Override
		public void onDenied() {
		}
	});
}
 }
