/*
 * Runs the live wallpaper engine under Robolectric and checks what it loads, how it follows
 * preference changes and when it schedules frames, plus the home-screen widget and the manifest
 * entries. Each engine test starts the engine with a screen-sized surface, then reads the statics
 * in WallpaperState that the engine fills. Preferences are seeded or changed through
 * SettingsTest.prefs, and SettingsTest.resetState clears the shared statics after each test.
 */
package galsavio.photo_hoardings_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperInfo;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void reset() {
		SettingsTest.resetState();
	}

	/** A surface the screen's size, as the system hands to the engine. */
	private static class ScreenHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		/**
		 * Sized from WallpaperState's screen size when the holder is created, so each canvas
		 * covers that whole bitmap.
		 */
		private final Bitmap screen = Bitmap.createBitmap(WallpaperState.screenWidth, WallpaperState.screenHeight, Bitmap.Config.ARGB_8888);

		@Override
		public Canvas lockCanvas() {
			return new Canvas(screen);
		}
	}

	/** Creates the engine as the system does, and its surface. */
	private static WallpaperService.Engine start() {
		WallpaperService.Engine engine = Robolectric.setupService(LeafFallingService.class).onCreateEngine();
		// Runs tasks already posted to the main looper before the engine is created.
		shadowOf(Looper.getMainLooper()).idle();
		engine.onCreate(null);
		// Creating the surface is what the first two tests rely on to load the saved background
		// and photo.
		engine.onSurfaceCreated(new ScreenHolder());
		return engine;
	}

	private String photo(int width) throws Exception {
		return SettingsTest.photo(folder.getRoot(), width, 40);
	}

	@Test
	public void surfaceLoadsHoardingAndTintedPhoto() throws Exception {
		// Background row 4, colour effect 1 and a 40-pixel-wide photo are saved before the engine
		// starts.
		SettingsTest.prefs().edit().putString("back_ground", "4").putString("color_selection", "1")
				.putString("bgImagePref", photo(40)).commit();
		start();
		assertEquals(R.drawable.hbg5, WallpaperState.resourceId);
		assertEquals(4, WallpaperState.currentIndex);
		assertEquals(356f, WallpaperState.rotation, 0f);
		assertEquals(40, WallpaperState.sourceBitmap.getWidth());
		int pixel = WallpaperState.scaledBitmap.getPixel(20, 20);
		// Effect 1 must turn the red photo into a colour with some blue.
		assertNotEquals(Color.RED, pixel);
		assertTrue(Color.blue(pixel) > 0);
	}

	@Test
	public void surfaceWithoutPhotoLoadsOnlyTheHoarding() {
		start();
		assertEquals(R.drawable.hbg1, WallpaperState.resourceId);
		// With no saved choices the first background loads and no photo bitmaps exist.
		assertNull(WallpaperState.sourceBitmap);
		assertNull(WallpaperState.scaledBitmap);
	}

	@Test
	public void preferenceChangesReachTheRunningEngine() throws Exception {
		SettingsTest.prefs().edit().putString("bgImagePref", photo(40)).commit();
		start();
		// Committing a preference alone updates the running engine; no screen is opened.
		SettingsTest.prefs().edit().putString("back_ground", "5").commit();
		assertEquals(R.drawable.hbg6, WallpaperState.resourceId);
		assertEquals(-7.5f, WallpaperState.rotation, 0f);

		SettingsTest.prefs().edit().putString("color_selection", "4").commit();
		int pixel = WallpaperState.scaledBitmap.getPixel(20, 20);
		assertTrue(SettingsTest.isGrey(pixel));

		// A new photo replaces both bitmaps and gets the grey effect chosen earlier.
		SettingsTest.prefs().edit().putString("bgImagePref", photo(30)).commit();
		assertEquals(30, WallpaperState.sourceBitmap.getWidth());
		assertEquals(30, WallpaperState.scaledBitmap.getWidth());
		pixel = WallpaperState.scaledBitmap.getPixel(10, 10);
		assertTrue(SettingsTest.isGrey(pixel));

		// Row 30 lies beyond the 24 backgrounds, and the engine falls back to the first one.
		SettingsTest.prefs().edit().putString("back_ground", "30").commit();
		assertEquals(R.drawable.hbg1, WallpaperState.resourceId);
	}

	@Test
	public void hidingStopsFramesAndDestroyStopsListening() {
		WallpaperService.Engine engine = start();
		// Starting a visible engine queues a frame on the main looper.
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
		// The engine's own surface gives no canvas here; its frames still schedule the next one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		// After 20 ms of frames a later frame is still queued, so drawing keeps rescheduling
		// itself.
		assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		engine.onVisibilityChanged(false);
		// Hidden, the engine leaves nothing queued; shown again, it queues frames anew.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		engine.onVisibilityChanged(true);
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle());

		engine.onDestroy();
		SettingsTest.prefs().edit().putString("back_ground", "7").commit();
		// After onDestroy a preference change no longer reaches the engine, so the first
		// background stays.
		assertEquals(R.drawable.hbg1, WallpaperState.resourceId);
	}

	@Test
	public void widgetOpensLaunchScreen() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Two widgets are created; each one's image must open the launch screen when clicked.
		for (int id : widgets.createWidgets(WatchWidget.class, R.layout.widget, 2)) {
			widgets.getViewFor(id).findViewById(R.id.image).performClick();
			Intent opened = shadowOf(app).getNextStartedActivity();
			assertEquals(LunchSettings.class.getName(), opened.getComponent().getClassName());
		}
	}

	@Test
	public void manifestRegistersWallpaperAndWidget() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		List<ResolveInfo> services = pm.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		// Exactly one wallpaper service resolves, guarded by the bind-wallpaper permission, with
		// the settings screen named in its wallpaper metadata.
		assertEquals(1, services.size());
		assertEquals(LeafFallingService.class.getName(), services.get(0).serviceInfo.name);
		assertEquals(Manifest.permission.BIND_WALLPAPER, services.get(0).serviceInfo.permission);
		assertEquals(LeafSettingsActivity.class.getName(), new WallpaperInfo(app, services.get(0)).getSettingsActivity());

		List<ResolveInfo> receivers = pm.queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE), PackageManager.GET_META_DATA);
		// The widget receiver answers update broadcasts and points at widget_info as its provider
		// metadata.
		assertEquals(WatchWidget.class.getName(), receivers.get(0).activityInfo.name);
		assertEquals(R.xml.widget_info, receivers.get(0).activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
	}
}
