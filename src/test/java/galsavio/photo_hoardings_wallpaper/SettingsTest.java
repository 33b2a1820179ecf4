/*
 * Tests the wallpaper settings screen: its background and colour lists, the photo picker and its
 * permission gate, the hoarding preview, sharing, and the helpers that decode and scale photos.
 * Most tests open the screen, act on a preference row or hand a result straight to the activity,
 * then check the stored preference, the row's summary and the bitmaps left in WallpaperState. Its
 * static helpers resetState, photo, prefs and isGrey are also used by LunchSettingsTest and
 * WallpaperTest, so a change to them reaches those tests too. Native graphics mode makes bitmaps
 * really decode, draw and report pixels.
 */
package galsavio.photo_hoardings_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	/**
	 * Photos written by photo go into a folder JUnit deletes after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private LeafSettingsActivity settings;

	@After
	public void reset() {
		// Runs after every test because the screens and the wallpaper keep their state in statics
		// that outlive one test.
		resetState();
	}

	/** Resets the statics that the screens and the wallpaper share. */
	static void resetState() {
		WallpaperState.appContext = null;
		WallpaperState.resourceId = 0;
		WallpaperState.wallpaperBitmap = null;
		WallpaperState.sourceBitmap = null;
		WallpaperState.scaledBitmap = null;
		WallpaperState.rotation = 0f;
		WallpaperState.currentIndex = 0;
		WallpaperState.keepCache = false;
		WallpaperState.scaledDirty = false;
		WallpaperState.filterDirty = false;
		TwoDee.forceLayout = true;
		// Clearing the ad objects and counters lets each ad test start from a first open with no
		// ad shown yet.
		LunchSettings.interstitialAd = null;
		LunchSettings.adTimer = null;
		LunchSettings.shownAdCount = 0;
		LunchSettings.adTimerFinished = false;
	}

	/** Writes a one-colour PNG of the given size and returns its path. */
	static String photo(File dir, int width, int height) throws Exception {
		// ARGB_8888 keeps the red exact, so tests can compare pixels with Color.RED.
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		File file = File.createTempFile("photo", ".png", dir);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the decoded photo stays pure red; the quality argument is
			// ignored for PNG.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}

	static SharedPreferences prefs() {
		// The same default preferences the screen stores choices in and the engine reacts to.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private void open() {
		// Each call builds a fresh, resumed screen, so opening again rereads the saved
		// preferences.
		settings = Robolectric.buildActivity(LeafSettingsActivity.class).setup().get();
	}

	private void click(String key) {
		ListView list = settings.getListView();
		// Finds the preference row whose key matches and clicks it as a tap would; a key with no
		// row clicks nothing.
		for (int i = 0; i < list.getCount(); i++) {
			if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
				list.performItemClick(null, i, i);
			}
		}
	}

	private AlertDialog openList(String key) {
		click(key);
		// Runs the tasks the click posted to the main looper before the dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ((ListPreference) settings.findPreference(key)).getDialog();
	}

	private static void choose(AlertDialog dialog, int position) {
		// Clicks a row by position, then idles the main looper so whatever the choice posted has
		// run before the checks.
		dialog.getListView().performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Grey within the rounding of the RGB_565 bitmap that the grayscale effect makes. */
	static boolean isGrey(int pixel) {
		return Math.abs(Color.red(pixel) - Color.green(pixel)) < 8 && Math.abs(Color.green(pixel) - Color.blue(pixel)) < 8;
	}

	@Test
	public void backgroundListShowsImagesAndStoresTheChoice() {
		open();
		AlertDialog dialog = openList("back_ground");
		WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
		// The background dialog sits at the top of the window and takes half the screen's height.
		assertEquals(Gravity.TOP, window.gravity);
		assertEquals(WallpaperState.screenHeight / 2, window.height);
		ListAdapter rows = dialog.getListView().getAdapter();
		// Twenty-four backgrounds are listed; row 0 shows an image and the first background's
		// name, and is checked while nothing has been chosen.
		assertEquals(24, rows.getCount());
		View first = rows.getView(0, null, dialog.getListView());
		assertNotNull(((ImageView) first.findViewById(R.id.image)).getDrawable());
		assertEquals(settings.getString(R.string.hbg_1), ((CheckedTextView) first.findViewById(R.id.check)).getText().toString());
		assertTrue(((CheckedTextView) first.findViewById(R.id.check)).isChecked());

		// Row 5 is stored as the string "5" and names the sixth background, hbg_6, because rows
		// count from zero.
		choose(dialog, 5);
		assertEquals("5", prefs().getString("back_ground", null));
		assertEquals(settings.getString(R.string.bg_summary_prefix) + ": " + settings.getString(R.string.hbg_6),
				settings.findPreference("back_ground").getSummary());
		assertEquals(R.drawable.hbg6, WallpaperState.resourceId);
		assertEquals(5, WallpaperState.currentIndex);
		int frame = BitmapFactory.decodeResource(settings.getResources(), R.drawable.hbg6).getPixel(0, 0);
		// The wallpaper bitmap must come from the chosen drawable, checked by its top-left pixel.
		assertEquals(frame, WallpaperState.wallpaperBitmap.getPixel(0, 0));

		dialog = openList("back_ground");
		CheckedTextView row = (CheckedTextView) dialog.getListView().getAdapter().getView(5, null, dialog.getListView()).findViewById(R.id.check);
		assertTrue(row.isChecked());
		// Reopening checks the saved row, and another choice replaces resource and index again:
		// row 17 maps to hbg18.
		choose(dialog, 17);
		assertEquals(R.drawable.hbg18, WallpaperState.resourceId);
		assertEquals(17, WallpaperState.currentIndex);
	}

	@Test
	public void colourEffectRetintsThePhoto() throws Exception {
		// A saved photo is needed so the colour effect has something to tint.
		prefs().edit().putString("bgImagePref", photo(folder.getRoot(), 40, 40)).commit();
		open();
		AlertDialog dialog = openList("color_selection");
		choose(dialog, 4);
		assertEquals("4", prefs().getString("color_selection", null));
		assertEquals(settings.getString(R.string.cg_summary_prefix) + ": " + settings.getString(R.string.cbg_5),
				settings.findPreference("color_selection").getSummary());
		int pixel = WallpaperState.scaledBitmap.getPixel(20, 20);
		// Effect 4 turns the red photo grey, yet not black, since its red stays above zero.
		assertTrue(isGrey(pixel));
		assertTrue(Color.red(pixel) > 0);

		choose(openList("color_selection"), 0);
		// Effect 0 leaves the photo untouched, so the original red returns.
		assertEquals(Color.RED, WallpaperState.scaledBitmap.getPixel(20, 20));
	}

	/** The picker started since the last call, or null. */
	private ShadowActivity.IntentForResult picker() {
		// Drains every start queued since the last call and keeps the last pick request, so one
		// call empties the queue.
		ShadowActivity.IntentForResult started, picker = null;
		while ((started = shadowOf(settings).getNextStartedActivityForResult()) != null) {
			if (Intent.ACTION_PICK.equals(started.intent.getAction())) {
				picker = started;
			}
		}
		return picker;
	}

	@Test
	public void photoNeedsThePermissionBeforeThePicker() {
		open();
		ShadowActivity shadow = shadowOf(settings);
		// Drops whatever opening the screen started, so later calls see only starts made by the
		// steps below.
		picker();
		click("bgImagePref");
		// Without the permission the click only asks for storage read access; no picker starts
		// yet.
		ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
		assertNull(picker());

		// A denial leaves the picker closed.
		settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertNull(picker());

		settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		ShadowActivity.IntentForResult pick = picker();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// Request code 1 is the code the picked result must carry back, as pick sends it.
		assertEquals(1, pick.requestCode);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		click("bgImagePref");
		// Once the permission is already held, a click opens the picker at once with no request.
		assertEquals(1, picker().requestCode);
	}

	/** Answers a media store query with the file that a test saved as its data column. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static because the system creates the provider itself; tests set path before registering
		 * it and read queried afterwards.
		 */
		static String path;
		static Uri queried;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			queried = uri;
			// Whatever the projection, answers one row with the saved path as the DATA column.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private void pick(int resultCode, Intent data) {
		// Delivers a picker result as the system would, under the picker's request code 1.
		settings.onActivityResult(1, resultCode, data);
	}

	@Test
	public void pickedPhotoIsStoredDecodedAndTinted() throws Exception {
		open();
		String file = photo(folder.getRoot(), 40, 40);
		pick(Activity.RESULT_CANCELED, new Intent().setData(Uri.fromFile(new File(file))));
		pick(Activity.RESULT_OK, null);
		pick(Activity.RESULT_OK, new Intent().setData(Uri.parse("http://example.com/photo.png")));
		// A cancelled pick, a pick with no data and an http address all leave the choice unset and
		// nothing decoded.
		assertNull(prefs().getString("bgImagePref", null));
		assertNull(WallpaperState.sourceBitmap);

		pick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(file))));
		assertEquals(file, prefs().getString("bgImagePref", null));
		assertEquals(40, WallpaperState.sourceBitmap.getWidth());
		// A file address is stored as its path and decoded at full width, and with no effect
		// chosen the copy stays red.
		assertEquals(Color.RED, WallpaperState.scaledBitmap.getPixel(1, 1));

		MediaProvider.path = photo(folder.getRoot(), 30, 30);
		// Registered under the media store's authority, so the content address below resolves to
		// this provider.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		pick(Activity.RESULT_OK, new Intent().setData(picked).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
		assertEquals(picked, MediaProvider.queried);
		// For a content address the stored path comes from the provider's DATA column, not from
		// the address itself.
		assertEquals(MediaProvider.path, prefs().getString("bgImagePref", null));
		assertEquals(30, WallpaperState.scaledBitmap.getWidth());
	}

	private static Bitmap draw(View view) {
		// Relies on the view being laid out already; a zero width or height would make
		// createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		return bmp;
	}

	@Test
	public void previewShowsThePhotoInsideTheHoarding() throws Exception {
		open();
		View preview = settings.findViewById(R.id.twod);
		Bitmap empty = draw(preview);
		// A point two fifths across and down, inside the area where the photo is drawn.
		int x = preview.getWidth() * 2 / 5, y = preview.getHeight() * 2 / 5;
		// Without a photo that area is filled with mid grey.
		assertEquals(0xFF888888, empty.getPixel(x, y));
		Bitmap hoarding = BitmapFactory.decodeResource(settings.getResources(), R.drawable.hbg1);
		// The hoarding frame is drawn from the first background image, so its corner must match
		// that drawable's corner.
		assertEquals(hoarding.getPixel(0, 0), empty.getPixel(1, 1));
		// "Image Not Yet Selected" shows on the grey along its middle row.
		boolean message = false;
		for (int tx = 0; tx < preview.getWidth(); tx++) {
			// A dark red channel counts as text, since the grey fill is 0x88 in every channel.
			message |= Color.red(empty.getPixel(tx, preview.getHeight() / 2 - 3)) < 0x40;
		}
		assertTrue(message);

		prefs().edit().putString("bgImagePref", photo(folder.getRoot(), 40, 40)).commit();
		// Reopening picks up the saved photo, which then fills the area in red while the frame is
		// unchanged.
		open();
		Bitmap shown = draw(settings.findViewById(R.id.twod));
		assertEquals(Color.RED, shown.getPixel(x, y));
		assertEquals(hoarding.getPixel(0, 0), shown.getPixel(1, 1));
	}

	@Test
	public void shareSendsTheAppLink() {
		open();
		click("sharing");
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		// Share opens a chooser wrapping a plain-text send intent whose text carries the app's
		// store address.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(settings.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Put your photo on a hoarding: https://play.google.com/store/apps/details?id=galsavio.photo_hoardings_wallpaper",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void reopeningRestoresSavedChoices() throws Exception {
		// Row 5, effect 4 and a photo are saved before the screen opens.
		prefs().edit().putString("back_ground", "5").putString("color_selection", "4")
				.putString("bgImagePref", photo(folder.getRoot(), 40, 40)).commit();
		open();
		assertEquals(settings.getString(R.string.bg_summary_prefix) + ": " + settings.getString(R.string.hbg_6),
				settings.findPreference("back_ground").getSummary());
		assertEquals(settings.getString(R.string.cg_summary_prefix) + ": " + settings.getString(R.string.cbg_5),
				settings.findPreference("color_selection").getSummary());
		assertNotNull(WallpaperState.sourceBitmap);
		// Opening alone applies the saved grey effect to the photo.
		assertTrue(isGrey(WallpaperState.scaledBitmap.getPixel(20, 20)));
	}

	@Test
	public void decodeSamplesLargeFilesOnly() throws Exception {
		File dir = folder.getRoot();
		// The expectations fit sampling by the largest power of two that still leaves the image at
		// least 50 across: 100 by 120 halves to 50 by 60, 90 stays 90 because half would be 45,
		// and 200 is quartered to 50.
		Bitmap halved = BitmapLoader.decodeSampledFile(null, photo(dir, 100, 120), 50);
		assertEquals(50, halved.getWidth());
		assertEquals(60, halved.getHeight());
		assertEquals(90, BitmapLoader.decodeSampledFile(null, photo(dir, 90, 120), 50).getWidth());
		assertEquals(50, BitmapLoader.decodeSampledFile(null, photo(dir, 200, 240), 50).getWidth());
		// A file that does not exist gives null rather than an exception.
		assertNull(BitmapLoader.decodeSampledFile(null, new File(dir, "missing.png").getPath(), 50));
	}

	@Test
	public void computeScaleFitsHeightOrTwiceTheWidth() {
		WallpaperState.screenWidth = 100;
		WallpaperState.screenHeight = 200;
		// With a 100 by 200 screen a square 100 image gives 2 whichever limit applies; halving one
		// side to 50 doubles the scale to 4, so the larger limit wins.
		assertEquals(2f, WallpaperState.computeScale(null, 100, 100), 0f);
		assertEquals(4f, WallpaperState.computeScale(null, 50, 100), 0f);
	}
}
