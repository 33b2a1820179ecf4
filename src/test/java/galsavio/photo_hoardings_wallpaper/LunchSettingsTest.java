/*
 * Drives the launch screen under Robolectric and checks what each control starts, by reading the
 * started intent from the screen's shadow. The exit flow is replayed by hand: the back press's
 * request builds the exit page, a button is clicked there, and the page's result code is fed back.
 * The ad tests read counters and flags that LunchSettings keeps in statics, which resetStatics
 * clears after every test.
 */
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
		// setup takes the activity through create, start and resume, so its views are laid out and
		// shown before any assertion.
		launch = Robolectric.buildActivity(LunchSettings.class).setup().get();
	}

	@After
	public void resetStatics() {
		// The ad object, timer and counters are static and outlive the test, so they are cleared
		// for the next one.
		SettingsTest.resetState();
	}

	/**
	 * Returns the next intent the screen started after the click, or null when the click started
	 * nothing.
	 */
	private Intent click(int id) {
		launch.findViewById(id).performClick();
		return shadowOf(launch).getNextStartedActivity();
	}

	@Test
	public void opensWithNameButtonsAndLoadingAd() {
		// Opening the screen toasts the app name.
		assertEquals(launch.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
		for (int id : new int[] { R.id.adView, R.id.promo_1, R.id.promo_2, R.id.promo_3, R.id.promo_4,
				R.id.settings, R.id.rate, R.id.setwall, R.id.more }) {
			assertTrue(launch.findViewById(id).isShown());
		}
		// The interstitial must already be loaded once the screen has resumed.
		assertTrue(LunchSettings.interstitialAd.isLoaded());
	}

	@Test
	public void settingsOpensSettingsScreen() {
		assertEquals(LeafSettingsActivity.class.getName(), click(R.id.settings).getComponent().getClassName());
	}

	@Test
	public void setWallpaperNamesTheService() {
		Intent intent = click(R.id.setwall);
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		ComponentName service = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals("galsavio.photo_hoardings_wallpaper.LeafFallingService", service.getClassName());
	}

	@Test
	public void rateAndMoreOpenStorePages() {
		Intent rate = click(R.id.rate);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=galsavio.photo_hoardings_wallpaper", rate.getDataString());
		Intent more = click(R.id.more);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", more.getDataString());
	}

	private static MotionEvent touch(int action) {
		// Down and event times zero, position (1, 1) inside the button, no meta keys.
		return MotionEvent.obtain(0, 0, action, 1, 1, 0);
	}

	@Test
	public void promoDarkensWhilePressedAndOpensOnRelease() {
		ImageButton promo = (ImageButton) launch.findViewById(R.id.promo_2);
		promo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		assertNotNull(promo.getDrawable().getColorFilter());
		// A cancelled press drops the tint and must start nothing; only a release opens the store
		// page.
		promo.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL));
		assertNull(promo.getDrawable().getColorFilter());
		assertNull(shadowOf(launch).getNextStartedActivity());

		promo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		promo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		assertNull(promo.getDrawable().getColorFilter());
		Intent opened = shadowOf(launch).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=galsavio.bubbles_live_wallpaper", opened.getDataString());
	}

	private Activity answerExit(int button) {
		launch.onBackPressed();
		// Back does not finish the screen; it starts the exit page for result with request code
		// 40.
		ShadowActivity.IntentForResult request = shadowOf(launch).getNextStartedActivityForResult();
		assertEquals(40, request.requestCode);
		assertEquals(ExitActivity.class.getName(), request.intent.getComponent().getClassName());
		Activity exit = Robolectric.buildActivity(ExitActivity.class, request.intent).setup().get();
		exit.findViewById(button).performClick();
		assertTrue(exit.isFinishing());
		// Hands the exit page's result back as the system would; a page that never called
		// setResult reports RESULT_CANCELED.
		shadowOf(launch).receiveResult(request.intent, shadowOf(exit).getResultCode(), null);
		return exit;
	}

	@Test
	public void backClosesOnlyAfterYes() {
		assertEquals(Activity.RESULT_CANCELED, shadowOf(answerExit(R.id.no)).getResultCode());
		assertFalse(launch.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(answerExit(R.id.yes)).getResultCode());
		assertTrue(launch.isFinishing());
	}

	@Test
	public void interstitialShowsOnFirstOpenThenOncePerMinute() {
		Robolectric.buildActivity(LeafSettingsActivity.class).setup();
		// The first settings screen shows one interstitial. The ad's show clears its loaded flag
		// before calling onAdClosed, so isLoaded being true again means the close listener loaded
		// a fresh ad.
		assertEquals(1, LunchSettings.shownAdCount);
		assertTrue(LunchSettings.interstitialAd.isLoaded());

		WallpaperService.Engine engine = Robolectric.setupService(LeafFallingService.class).onCreateEngine();
		engine.onCreate(null);
		// Within the first minute the engine's creation shows no further ad.
		assertEquals(1, LunchSettings.shownAdCount);

		// Idling just past one minute lets the ad timer run out and set its flag, so the next
		// engine creation shows a second ad.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(LunchSettings.adTimerFinished);
		engine.onCreate(null);
		assertEquals(2, LunchSettings.shownAdCount);
		engine.onDestroy();
	}

	@Test
	public void closedInterstitialIsNotReloadedOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network ConnectivityChecker.isOnline returns false, so the closed ad must
		// stay unloaded.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(LeafSettingsActivity.class).setup();
		assertEquals(1, LunchSettings.shownAdCount);
		assertFalse(LunchSettings.interstitialAd.isLoaded());
	}
}
