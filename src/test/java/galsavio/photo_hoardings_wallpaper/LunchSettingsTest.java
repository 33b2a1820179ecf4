package galsavio.photo_hoardings_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.widget.ImageButton;

import galsavio.photo_hoardings_wallpaper.exitpage.ExitActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LunchSettingsTest {
	private LunchSettings launch;

	@Before
	public void open() {
		launch = Robolectric.buildActivity(LunchSettings.class).setup().get();
	}

	@After
	public void resetStatics() {
		LunchSettings.interstitialAd = null;
		LunchSettings.adTimer = null;
		LunchSettings.shownAdCount = 0;
		LunchSettings.adTimerFinished = false;
	}

	private Intent click(int id) {
		launch.findViewById(id).performClick();
		return shadowOf(launch).getNextStartedActivity();
	}

	@Test
	public void opensWithNameButtonsAndLoadingAd() {
		assertEquals(launch.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
		for (int id : new int[] { R.id.adView, R.id.promo_1, R.id.promo_2, R.id.promo_3, R.id.promo_4,
				R.id.settings, R.id.rate, R.id.setwall, R.id.more }) {
			assertTrue(launch.findViewById(id).isShown());
		}
		assertTrue(LunchSettings.interstitialAd.isLoaded());
	}
}
