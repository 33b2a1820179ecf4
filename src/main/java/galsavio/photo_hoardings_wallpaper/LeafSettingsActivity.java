/*
 * Builds the wallpaper settings screen, where the user picks one of 24 hoarding backgrounds, one
 * of 12 colour entries or a gallery photo, and can share the app. Each change arrives through
 * onSharedPreferenceChanged or onActivityResult and goes to setHoarding, setColor or filterImage.
 * Those methods write to the static WallpaperState and then refresh previewPref so the preview row
 * redraws. onCreate must look up backgroundPref, colorPref and previewPref before calling
 * setHoarding and setColor, because both use them. It also reads the static ad state in
 * LunchSettings to decide whether to show an interstitial.
 */
package galsavio.photo_hoardings_wallpaper;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;

import galsavio.photo_hoardings_wallpaper.util.AppUtils;

import com.google.android.gms.ads.AdView;

public class LeafSettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
	/**
	 * List preferences for background and colour, looked up by key in onCreate; their current
	 * values are read back in onSharedPreferenceChanged.
	 */
	private ListPreference backgroundPref;
	private ListPreference colorPref;
	private MyImagePreference sharingPref;
	
	/**
	 * Holds the list value last read in onSharedPreferenceChanged, for either key.
	 */
	String selectedValue;
	/**
	 * Default shared preferences, assigned in onCreate; onActivityResult depends on it being set.
	 */
	SharedPreferences prefs;	
	
	/**
	 * Preview row; every path that changes the wallpaper state ends by calling its refresh().
	 */
	private MyPreviewPreference previewPref;
	/** Set once the photo preference is tapped, so only that request opens the picker when granted. */
	private boolean galleryRequested;
	com.google.android.gms.ads.AdRequest adRequest;	

	/**
	 * Sends a plain-text ACTION_SEND through a chooser titled with this activity's title; the text
	 * is the share prefix followed by the app URL resource.
	 */
	private void doSharing() {
		final String shareTitle = this.getString(R.string.share_title);
		final String shareText = this.getString(R.string.share_text_prefix) + this.getString(R.string.app_url);
		final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
		startActivity(Intent.createChooser(shareIntent, getTitle()));
	}
	
	private void doGallery(final String requestKey) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        int code = 0;
        if (requestKey.equals("bgImagePref")) {
        	intent.setType("image/*");
        	// request code 1 marks a background image pick
        	code = 1;
        }
		// If no app can handle the pick, the exception is swallowed and nothing opens.
		try {
			startActivityForResult(intent, code);
		} catch (ActivityNotFoundException e) {
		}
		// TwoDee.forceLayout is raised whether or not the picker started.
		TwoDee.forceLayout = true;
	}
	
	 /**
	  * Maps list values "0" to "23" to the matching hbg string and drawable, shifted by one; for
	  * example "5" gives hbg_6 and R.drawable.hbg6. Any other value leaves the summary name empty
	  * and resourceId unchanged, yet the steps after the chain still run.
	  */
	 private void setHoarding(String str){
	      
	        // Logs each selected value to standard output.
	        System.out.println("setting hoarding "+str);
	        String summary = "";
	        if(str.equals("0")){
	         summary = getString(R.string.hbg_1);
	         WallpaperState.resourceId = R.drawable.hbg1;
	         
	        
	         }
	        else if(str.equals("1")){
	        	summary = getString(R.string.hbg_2);
	       
	            WallpaperState.resourceId = R.drawable.hbg2;
	          
	        }
	       else if(str.equals("2")){
	        	summary = getString(R.string.hbg_3);
	       
	            WallpaperState.resourceId = R.drawable.hbg3;
	          
	        }
	       else if(str.equals("3")){
	        	summary = getString(R.string.hbg_4);
	       
	            WallpaperState.resourceId = R.drawable.hbg4;
	          
	        }
	       else if(str.equals("4")){
	        	summary = getString(R.string.hbg_5);
	       
	            WallpaperState.resourceId = R.drawable.hbg5;
	          
	        }
	       else if(str.equals("5")){
	        	summary = getString(R.string.hbg_6);
	         
	            WallpaperState.resourceId = R.drawable.hbg6;
	          
	        }
	       else if(str.equals("6")){
	        	summary = getString(R.string.hbg_7);
	       
	            WallpaperState.resourceId = R.drawable.hbg7;
	          
	        }
	        else if(str.equals("7")){
	        	summary = getString(R.string.hbg_8);
	      
	            WallpaperState.resourceId = R.drawable.hbg8;
	          
	        }
	        else if(str.equals("8")){
	        	summary = getString(R.string.hbg_9);
	       
	            WallpaperState.resourceId = R.drawable.hbg9;
	           
	        }
	        else if(str.equals("9")){
	        	summary = getString(R.string.hbg_10);
	       
	            WallpaperState.resourceId = R.drawable.hbg10;
	          
	        }
	        else if(str.equals("10")){
	        	summary = getString(R.string.hbg_11);
	       
	            WallpaperState.resourceId = R.drawable.hbg11;
	           
	        }
	        else if(str.equals("11")){
	        	summary = getString(R.string.hbg_12);
	        
	            WallpaperState.resourceId = R.drawable.hbg12;
	          
	        }
	        else if(str.equals("12")){
	        	summary = getString(R.string.hbg_13);
	     
	            WallpaperState.resourceId = R.drawable.hbg13;
	           
	        }
	        else if(str.equals("13")){
	        	summary = getString(R.string.hbg_14);
	      
	            WallpaperState.resourceId = R.drawable.hbg14;
	          
	        }
	        else if(str.equals("14")){
	        	summary = getString(R.string.hbg_15);
	      
	            WallpaperState.resourceId = R.drawable.hbg15;
	           
	        }
	        else if(str.equals("15")){
	        	summary = getString(R.string.hbg_16);
	       
	            WallpaperState.resourceId = R.drawable.hbg16;
	           
	        }
	        else if(str.equals("16")){
	        	summary = getString(R.string.hbg_17);
	     
	            WallpaperState.resourceId = R.drawable.hbg17;
	          
	        }
	        else if(str.equals("17")){
	        	summary = getString(R.string.hbg_18);
	      
	            WallpaperState.resourceId = R.drawable.hbg18;
	            
	        }
	       else if(str.equals("18")){
	        	summary = getString(R.string.hbg_19);
	       
	            WallpaperState.resourceId = R.drawable.hbg19;
	         
	        }
	       else if(str.equals("19")){
	        	summary = getString(R.string.hbg_20);
	        
	            WallpaperState.resourceId = R.drawable.hbg20;
	           
	        }
	        else if(str.equals("20")){
	        	summary = getString(R.string.hbg_21);
	     
	            WallpaperState.resourceId = R.drawable.hbg21;
	           
	        }
	        else if(str.equals("21")){
	        	summary = getString(R.string.hbg_22);
	      
	            WallpaperState.resourceId = R.drawable.hbg22;
	           
	        }
	        else if(str.equals("22")){
	        	summary = getString(R.string.hbg_23);
	       
	            WallpaperState.resourceId = R.drawable.hbg23;
	           
	        }
	        else if(str.equals("23")){
	        	summary = getString(R.string.hbg_24);
	       
	            WallpaperState.resourceId = R.drawable.hbg24;
	           
	        }
	       
	      
            // The summary reads as the prefix, a colon, then the chosen name.
            backgroundPref.setSummary(getString(R.string.bg_summary_prefix) + ": "	+summary);
            // keepCache is set before loadWallpaper receives the raw list value, not the resource
            // id.
            WallpaperState.keepCache = true;
            WallpaperState.loadWallpaper(str);
            previewPref.refresh();
		  }
	 /**
	  * Maps "0" to "11" to cbg_1 through cbg_12 for the summary only; the tinting itself happens
	  * in filterImage, which callers invoke separately. Unknown values leave the name after the
	  * colon empty.
	  */
	 private void setColor(String str){
		
	      String summary = "";
	if(str.equals("0")){
		   summary = getString(R.string.cbg_1);
		  
	         }
	else if(str.equals("1")){
		   summary = getString(R.string.cbg_2);
	
	}
	else if(str.equals("2")){
		   summary = getString(R.string.cbg_3);
	
	}
	else if(str.equals("3")){
		   summary = getString(R.string.cbg_4);
		 
	}
	else if(str.equals("4")){
		   summary = getString(R.string.cbg_5);
		 
	}
	else if(str.equals("5")){
		   summary = getString(R.string.cbg_6);
	
	}
	
      else if(str.equals("6")){
		   summary = getString(R.string.cbg_7);
	
	}
      else if(str.equals("7")){
		   summary = getString(R.string.cbg_8);
		 
	}
      else if(str.equals("8")){
		   summary = getString(R.string.cbg_9);
		
	}
     else if(str.equals("9")){
		   summary = getString(R.string.cbg_10);
		  
	}
    else if(str.equals("10")){
		   summary = getString(R.string.cbg_11);
		 
	}
    else if(str.equals("11")){
		   summary = getString(R.string.cbg_12);
		  
	}
    colorPref.setSummary(getString(R.string.cg_summary_prefix) + ": "	+summary);
   
  previewPref.refresh();
	  }
	/**
	 * Tints only when a source bitmap is loaded and scaledDirty or filterDirty is set; callers
	 * raise scaledDirty first to force a re-tint. The preview is refreshed either way.
	 */
	private void filterImage(final String colorValue) {
		if (WallpaperState.sourceBitmap != null
				&& (WallpaperState.scaledDirty || WallpaperState.filterDirty)) {
			(new BitmapTinter()).applyEffect(colorValue);
		}
		previewPref.refresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and failed results change nothing.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		// Code 1 is the background photo pick started by doGallery.
		case 1:
			if (data == null)
				return;
			// Turns the returned content URI string into a file path; when it is null, nothing is
			// saved or loaded.
			String path = BitmapLoader.getFilePathFromUri(getBaseContext(), data.getDataString());
			if (path != null) {
				// This write also reaches onSharedPreferenceChanged, whose bgImagePref branch
				// marks WallpaperState.filterDirty.
				prefs.edit().putString("bgImagePref", path).apply();
				WallpaperState.reloadSourceBitmap(path);
				WallpaperState.loadBitmapFile(path);
				// Re-tints the new photo with the stored colour, defaulting to "0".
				filterImage(prefs.getString("color_selection", "0"));
			}
			break;
		default:
			break;
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
		
		
		// Asks for permission on entry; galleryRequested is still false here, so a grant opens no
		// picker.
		AppUtils.runWithPermission(this, new AppUtils.Callback() {
			@Override
			public void onComplete() {
				
			}
		});
		
		addPreferencesFromResource(R.xml.wallpaper_setting);
		 setContentView(R.layout.preference_main);
	        // ads initialisation: show the interstitial on first launch or once the timer has run out after a shown ad
	        if(((!LunchSettings.adTimerFinished) && (LunchSettings.shownAdCount==0))||((LunchSettings.adTimerFinished)&& (LunchSettings.shownAdCount>0))){
	    	   
	    	    if((LunchSettings.interstitialAd != null) && (LunchSettings.interstitialAd.isLoaded()))
	    	     { 
	    	         LunchSettings.interstitialAd.show();
	    	     }
	    	    
	    	   } 
	      
	      
		AdView mAdView = (AdView) findViewById(R.id.adView);
		// The banner request is tagged with the test device id from resources.
		adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
		 mAdView.loadAd(adRequest);
	        
		WallpaperState.appContext = getApplicationContext();
		// Screen size goes into WallpaperState and also sizes the list dialogs below.
		final DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		WallpaperState.screenWidth = dm.widthPixels;
		WallpaperState.screenHeight = dm.heightPixels;
		
		// Refer to preference api 
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Registered here and removed in onDestroy, so changes reach this activity only while it
		// exists.
		prefs.registerOnSharedPreferenceChangeListener(this);
	
		backgroundPref = (ListPreference) findPreference("back_ground");
		colorPref = (ListPreference) findPreference("color_selection");
		String color = prefs.getString("color_selection"," 0");
		// Preview Your Changes
		previewPref = (MyPreviewPreference) findPreference("preview");
		
		// First pass with the stored colour, before any saved photo is reloaded.
		filterImage(color);
			
	    // Reloads the saved photo path only when no source bitmap is already held in memory.
	    String image = prefs.getString("bgImagePref", null);
		if (image != null && WallpaperState.sourceBitmap == null) {
				WallpaperState.reloadSourceBitmap(image);
		}
		// A source bitmap with no scaled copy needs scaling, so scaledDirty is raised before
		// filtering again.
		if (WallpaperState.sourceBitmap != null && WallpaperState.scaledBitmap == null) {
				WallpaperState.scaledDirty = true;
				filterImage(color);
		}

		// Restores the summaries and wallpaper resource from the saved values; previewPref and
		// both lists must already be assigned.
		setHoarding (prefs.getString("back_ground", "0"));
		setColor(prefs.getString("color_selection", "0"));


		sharingPref = (MyImagePreference) findPreference("sharing");
		sharingPref.setOnPreferenceClickListener(this);
		sharingPref.imageResId = R.drawable.share1;
		
	// Clicks on the photo preference go to this activity's onPreferenceClick, which takes its
	// gallery branch.
	findPreference("bgImagePref").setOnPreferenceClickListener(this);
	// Preference.performClick runs the preference's own onClick before this listener, so
	// getDialog() returns the list dialog already shown. The listener resizes it to full width and
	// half height at the top. Returning false leaves default handling in place.
	backgroundPref.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {

		
		@Override
		public boolean onPreferenceClick(Preference preference) {

	backgroundPref.getDialog().getWindow().setLayout(WallpaperState.screenWidth , WallpaperState.screenHeight/2);
	backgroundPref.getDialog().getWindow().setGravity(Gravity.TOP);


			return false;
		}
	});
	// Same resizing for the colour list dialog, setting gravity before size.
	colorPref.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {

		
		@Override
		public boolean onPreferenceClick(Preference preference) {

			colorPref.getDialog().getWindow().setGravity(Gravity.TOP);
			colorPref.getDialog().getWindow().setLayout(WallpaperState.screenWidth , WallpaperState.screenHeight/2);

			return false;
		}
	});
	}
	
	
	
	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The share row calls doSharing; any other registered row, here only the photo preference,
	 * marks galleryRequested and opens the picker with its key once AppUtils reports the
	 * permission. Returning true marks the click as handled.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == sharingPref) {
		
					doSharing();
				
		} else {
			galleryRequested = true;
			AppUtils.runWithPermission(this, new AppUtils.Callback() {
				@Override
				public void onComplete() {
					doGallery(preference.getKey());
				}
			});
		}
		return true;
	}

	/**
	 * Results are passed to AppUtils, which calls onGranted or onDenied.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		AppUtils.handlePermissionResult(LeafSettingsActivity.this, requestCode, permissions, grantResults, new AppUtils.PermissionCallback() {
			@Override
			public void onGranted() {
				// A granted permission opens the picker for the background image once a preference
				// was tapped; onCreate's own request opens nothing.
				if (galleryRequested) {
					doGallery("bgImagePref");
				}
			}

			@Override
			public void onDenied() {
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Rebinds the preview when the screen comes back, for example after the picker closes.
		previewPref.refresh();
	}

	@SuppressLint("NewApi")
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		 
	// Reads the value from the list preference rather than from the SharedPreferences argument,
	// applies it, then raises TwoDee.forceLayout.
	if (key.equals("back_ground")) {
		selectedValue = backgroundPref.getValue();

			setHoarding(selectedValue);
			TwoDee.forceLayout = true;
		}
		 // A colour change updates the summary and raises scaledDirty so filterImage re-tints even
		 // when no other flag is set.
		 if (key.equals("color_selection")) {
		
			selectedValue = colorPref.getValue();
	
			setColor(selectedValue);
		
			WallpaperState.scaledDirty = true;
			filterImage(selectedValue);
		}
		 // A new photo path only marks filterDirty; the re-tint runs in onActivityResult's
		 // filterImage call.
		 if (key.equals("bgImagePref")) {
			WallpaperState.filterDirty = true;
		}
	}
}
