/*
 * Runs a live wallpaper that draws a user-chosen photo, passed through BitmapTinter with a colour
 * choice, rotated into a frame on one of 24 background images, and scrolls the scene with the
 * home-screen offset. The engine keeps the background id, colour choice and photo path from the
 * default shared preferences and reacts when they change. Bitmaps and layout values live in static
 * fields of WallpaperState, which the engine shares with the loading and effect code. Drawing is a
 * Handler loop: message 0 draws a frame, and each frame schedules the next after frameDelay ms
 * while the engine is visible. onSurfaceCreated must run before the loop, because the frame
 * rectangle for each background is computed from the canvas height it reads.
 */
package galsavio.photo_hoardings_wallpaper;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class LeafFallingService extends WallpaperService {

	/**
	 * Holds only the most recent engine: the system may call onCreateEngine more than once, for
	 * example for a preview and for the live wallpaper, and each call replaces this reference.
	 */
	private HoardingEngine engine;

	@Override
	public Engine onCreateEngine() {
		engine = new HoardingEngine();
		return engine;

	}

	@Override
	public void onDestroy() {
		engine = null;
		super.onDestroy();
	}

	/**
	 * One engine draws the scene and owns the redraw loop; it listens for preference changes and,
	 * through gestureDetector, for touch gestures, though only onDown consumes them.
	 */
	private class HoardingEngine extends Engine
			implements SharedPreferences.OnSharedPreferenceChangeListener,
			GestureDetector.OnGestureListener {
		/**
		 * Value of the "back_ground" preference, a decimal index from "0" to "23" read by
		 * setHoardingImage and loadHoarding; it defaults to "0".
		 */
		private String backgroundId;
		/**
		 * Value of "color_selection", handed to requestLoad whenever the effect must be redone.
		 */
		private String colorSelection;
		/**
		 * Path from "bgImagePref", or null when none was saved; with null, onSurfaceCreated
		 * reloads no photo.
		 */
		private String bgImagePath;
		/**
		 * Single BitmapTinter that requestLoad uses for every effect change.
		 */
		private BitmapTinter tinter;

		@SuppressLint("HandlerLeak")
		private Handler redrawHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 0:
					try {
						drawFrame();
					} catch (NullPointerException e) {
						drawFrame();
					}
					break;
				}
			}
		};

		private GestureDetector gestureDetector;
		private boolean visible = true;
		private Paint strokePaint;
		/**
		 * Delay in milliseconds between frames, so at most about 100 frames per second are
		 * requested (1000 / 10).
		 */
		private long frameDelay = 10;
		/**
		 * Horizontal home-screen offset from onOffsetsChanged, from 0 to 1; drawFrame shifts the
		 * canvas left by offset times the canvas width.
		 */
		float offset;
		private Paint bitmapPaint;
		/**
		 * Counts frames from 0 to 9999 and then wraps; onCreate starts it at -1 so the first frame
		 * counts as 0.
		 */
		private int frameCount;

		/**
		 * Set from the locked canvas in onSurfaceCreated and on every frame; loadHoarding derives
		 * the frame's vertical bounds from it, so it must be set before the first loadHoarding.
		 */
		private int canvasHeight;

		/**
		 * When this is non-null and no source bitmap exists, drawScene loads this file before
		 * drawing.
		 */
		String pendingImage = null;

		/**
		 * Destination rectangle, in canvas pixels before rotation, where drawScene draws the
		 * scaled photo; loadHoarding sets all four values for each background id.
		 */
		int rectLeft = 0, rectTop = 0, rectRight = 0, rectBottom = 0;

		/**
		 * Fills WallpaperState's static context and screen size before any bitmap is loaded; each
		 * new engine overwrites them, because they are shared statics.
		 */
		HoardingEngine() {
			super();
			WallpaperState.appContext = getApplicationContext();
			DisplayMetrics metrics = getApplicationContext().getResources()
					.getDisplayMetrics();

			WallpaperState.screenWidth = metrics.widthPixels;
			WallpaperState.screenHeight = metrics.heightPixels;

			tinter = new BitmapTinter();
		}

		/**
		 * Draws one frame and, whether or not it succeeded, posts the canvas and schedules the
		 * next frame; while the engine is invisible nothing is drawn or scheduled, and that is how
		 * the loop stops.
		 */
		private void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();

			Canvas c = null;

			frameCount++;
			if (frameCount >= 10000) {
				frameCount = 0;
			}

			if (visible) {
				try {
					c = holder.lockCanvas();

					canvasHeight = c.getHeight();

					// Loads the background lazily on the first frame after it was freed or when it
					// was never loaded.
					if (WallpaperState.wallpaperBitmap == null) {
						loadHoarding(backgroundId);
					}

					c.save();

					// Shifts the whole scene with the home screen: an offset of 0.5 on a 1080 px
					// wide canvas moves it 540 px to the left.
					c.translate(-(offset * c.getWidth()), 0);

					drawScene(c);
					// Drawn after drawScene, so the background lies on top of the photo and covers
					// it except where its pixels are transparent; the destination keeps the
					// bitmap's width and stretches its height to canvasHeight.
					c.drawBitmap(
							WallpaperState.wallpaperBitmap,
							new Rect(0,
									0,
									WallpaperState.wallpaperBitmap
											.getWidth(),
									WallpaperState.wallpaperBitmap
											.getHeight()),
							new Rect(0,
									0,
									WallpaperState.wallpaperBitmap.getWidth(),
									canvasHeight), null);

					c.restore();

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs even after an exception, so a locked canvas is posted and the loop keeps
					// going; a surface that gave no canvas holds no lock to release.
					if (c != null) {
						holder.unlockCanvasAndPost(c);
					}
					redrawHandler.sendEmptyMessageDelayed(0, frameDelay);
				}
			}
		}

		/**
		 * Paints black, then draws either the photo rotated by WallpaperState.rotation degrees into
		 * the frame rectangle or a placeholder message centred vertically in that rectangle.
		 */
		private void drawScene(Canvas c) {

			if (pendingImage != null && WallpaperState.sourceBitmap == null) {
				System.gc();
				WallpaperState.loadBitmapFile(pendingImage);
			}

			c.drawColor(Color.BLACK);

			if (WallpaperState.sourceBitmap != null) {
				c.save();
				try {
					// Rotates about the canvas origin, not the rectangle centre; a value of 356
					// turns the picture the same as -4 degrees.
					c.rotate(WallpaperState.rotation);

					strokePaint.setColor(Color.RED);
					// Any exception while drawing is dropped, and finally still calls restore, so
					// the save above stays paired.
					c.drawBitmap(
							WallpaperState.scaledBitmap,
							new Rect(0,
									0,
									WallpaperState.scaledBitmap.getWidth(),
									WallpaperState.scaledBitmap.getHeight()),
							new Rect(rectLeft, rectTop, rectRight, rectBottom),
							null);
				} catch (Exception e) {
				} finally {
					c.restore();
				}
			} else {
				// The text sits 5 px in from the left edge at half the rectangle's height: with
				// rectTop 320 and rectBottom 1380, y is 320 + 530 = 850.
				c.drawText("Image Not Loaded", rectLeft + 5, rectTop
						+ ((rectBottom - rectTop) / 2), strokePaint);
			}

		}

		// Loads the chosen hoarding background and places the picture frame and its rotation on it
		private void loadHoarding(String id) {

			// setHoardingImage runs first, so WallpaperState.resourceId already matches id when
			// loadWallpaper runs; every branch below also needs wallpaperBitmap to be set.
			setHoardingImage(id);

			WallpaperState.loadWallpaper(id);

			System.out.println("hoarding " + id);
			// Each branch derives the frame from the background's width and canvasHeight, and int
			// divisions truncate before the double sum. With a width of 1080 and a height of 1920,
			// id "0" gives left 1080/21 = 51, top 320, right 720 + 108 = 828, bottom 1280 + 101 =
			// 1381, and a rotation of 1 degree.
			if (id.equals("0")) {
				rectLeft = WallpaperState.wallpaperBitmap.getWidth() / 21;
				rectTop = canvasHeight / 6;
				rectRight = (int) (WallpaperState.wallpaperBitmap.getWidth() / 1.5 + WallpaperState.wallpaperBitmap
						.getWidth() / 10);
				rectBottom = (int) (canvasHeight / 1.5 + canvasHeight / 19);
				WallpaperState.rotation = 1;
			}
			else if (id.equals("1")) {
				rectLeft = (int) (WallpaperState.wallpaperBitmap.getWidth() / 8.9);
				rectTop = (int) (canvasHeight / 5.2 - canvasHeight / 13.7);
				rectRight = (int) (WallpaperState.wallpaperBitmap.getWidth() / 1.4 + WallpaperState.wallpaperBitmap
						.getWidth() / 17.7);
				rectBottom = (int) (canvasHeight / 2.3 + canvasHeight / 19.2);
				WallpaperState.rotation = 0;
			}
			else if (id.equals("2")) {
				rectLeft = (int) (WallpaperState.wallpaperBitmap.getWidth() / 3.6 + WallpaperState.wallpaperBitmap
						.getWidth() / 27.0);
				rectTop = (int) (canvasHeight / 3.19 + canvasHeight / 69);
				rectRight = (int) (WallpaperState.wallpaperBitmap.getWidth() / 1.8 + WallpaperState.wallpaperBitmap
						.getWidth() / 13.5 + WallpaperState.wallpaperBitmap
						.getWidth() / 70);
				rectBottom = (int) (canvasHeight / 1.9 + canvasHeight / 3.49);
				WallpaperState.rotation = 0;
			}
			else if (id.equals("3")) {
				rectLeft = (int) (WallpaperState.wallpaperBitmap.getWidth() / 2.6 + WallpaperState.wallpaperBitmap
						.getWidth() / 10.8 - WallpaperState.wallpaperBitmap.getWidth() / 70 - WallpaperState.wallpaperBitmap
						.getWidth() / 89);
				rectTop = (int) (canvasHeight / 3.33 + canvasHeight / 19.2 + canvasHeight / 19.2);
				rectRight = (int) (WallpaperState.wallpaperBitmap.getWidth() / 1.3 + WallpaperState.wallpaperBitmap
						.getWidth() / 35.9 - WallpaperState.wallpaperBitmap.getWidth() / 55 + WallpaperState.wallpaperBitmap
						.getWidth() / 7.19 + WallpaperState.wallpaperBitmap
						.getWidth() / 100);
				rectBottom = (int) (canvasHeight / 1.4 + canvasHeight / 49);
				WallpaperState.rotation = 0;
			}
			else if (id.equals("4")) {
				rectLeft = (int) (WallpaperState.wallpaperBitmap.getWidth() / 10.8 + WallpaperState.wallpaperBitmap
						.getWidth() / 15.4);
				rectTop = (int) (canvasHeight / 5.4 - canvasHeight / 88.0);
				rectRight = (int) (WallpaperState.wallpaperBitmap.getWidth() / 1.2 + WallpaperState.wallpaperBitmap
						.getWidth() / 21.6 + WallpaperState.wallpaperBitmap
						.getWidth() / 8.6);
				rectBottom = (int) (canvasHeight / 1.9 + canvasHeight / 6.3 + canvasHeight / 55.89);
				// Angles near 360, here and in ids "6", "13", "14" and "15", act as small negative
				// turns; "5" and "21" give negative angles directly.
				WallpaperState.rotation = 356;
			}
			else if (id.equals("5")) {
				rectLeft = (int) (WallpaperState.wallpaperBitmap.getWidth() / 4.9f)- WallpaperState.wallpaperBitmap.getWidth() / 17;
				rectTop = (int) (canvasHeight / 4.7) + canvasHeight / 25;
				rectRight = (int) (WallpaperState.wallpaperBitmap.getWidth()
						/ 1.8 + WallpaperState.wallpaperBitmap.getWidth() / 8.09
						+ WallpaperState.wallpaperBitmap.getWidth() / 10.7 + WallpaperState.wallpaperBitmap
						.getWidth() / 10.7);
				rectBottom = (int) (canvasHeight / 2.3 + canvasHeight / 11.1
						+ canvasHeight / 9.8 + canvasHeight / 9.8 + canvasHeight / 80.8);
				WallpaperState.rotation = -7.5f;
			}
			else if (id.equals("6")) {
				rectLeft = (int) ((int) (WallpaperState.wallpaperBitmap.getWidth() / 3.7f)- WallpaperState.wallpaperBitmap.getWidth() / 35.9);
				rectTop = (int) (canvasHeight / 6.1 - canvasHeight / 47.9
						+ canvasHeight / 19.1 + canvasHeight / 13
						- canvasHeight / 25.1 - canvasHeight / 47.99 - canvasHeight / 55);
				rectRight = (int) ((int) (WallpaperState.wallpaperBitmap.getWidth() / 1.2) + WallpaperState.wallpaperBitmap.getWidth() / 9.5
						+ WallpaperState.wallpaperBitmap.getWidth() / 18.0);
				rectBottom = (int) ((int) (canvasHeight / 1.6) + canvasHeight / 9.6);
				WallpaperState.rotation = 358;
			}
			else if (id.equals("7")) {
				rectLeft = (int) ((int) (WallpaperState.wallpaperBitmap.getWidth() / 2.9) 
						- WallpaperState.wallpaperBitmap.getWidth() / 36.0
						+ WallpaperState.wallpaperBitmap.getWidth() / 12
						- WallpaperState.wallpaperBitmap.getWidth() / 99.0);
				rectTop = (int) ((int) (canvasHeight / 3.19) + canvasHeight / 19.2
						+ canvasHeight / 60);
				rectRight = (int) (WallpaperState.wallpaperBitmap.getWidth() / 1.3 + WallpaperState.wallpaperBitmap.getWidth() / 10.8);
				rectBottom = (int) (canvasHeight / 3.19 + canvasHeight / 3.19
						+ canvasHeight / 19.2 + canvasHeight / 19.2 - canvasHeight / 23);
				WallpaperState.rotation = 0;
			}
			else if (id.equals("8")) {
				rectLeft = (int) (WallpaperState.wallpaperBitmap.getWidth() / 5.3 + WallpaperState.wallpaperBitmap.getWidth() / 16.6
						+ WallpaperState.wallpaperBitmap.getWidth() / 15.4
						- WallpaperState.wallpaperBitmap.getWidth() / 59 - WallpaperState.wallpaperBitmap.getWidth() / 37.5);
				rectTop = (int) (canvasHeight / 3.5 + canvasHeight / 12.3 + canvasHeight / 100);
				rectRight = (int) (WallpaperState.wallpaperBitmap.getWidth() / 2.27 + WallpaperState.wallpaperBitmap.getWidth() / 15.4 + WallpaperState.wallpaperBitmap
						.getWidth() / 15.4);
				rectBottom = (int) (canvasHeight / 1.4 + canvasHeight / 31.9);
				WallpaperState.rotation = 2;
			}
			else if (id.equals("9")) {
				rectLeft = (int) (WallpaperState.wallpaperBitmap.getWidth() / 10.8);
				rectTop = (int) (canvasHeight / 3.2 + canvasHeight / 96
						+ canvasHeight / 32 + canvasHeight / 96 + canvasHeight / 49);
				rectRight = (int) (WallpaperState.wallpaperBitmap.getWidth() / 1.1
						- WallpaperState.wallpaperBitmap.getWidth() / 36.0
						+ WallpaperState.wallpaperBitmap.getWidth() / 53.99);
				rectBottom = (int) (canvasHeight / 1.7 + canvasHeight / 47.9 + canvasHeight / 9.8);
				WallpaperState.rotation = 0;
			}
			else if (id.equals("10")) {
				rectLeft = (int) (WallpaperState.wallpaperBitmap.getWidth() / 2.5);
				rectTop = (int) (canvasHeight / 21f + canvasHeight / 15f);
				rectRight = (int) (WallpaperState.wallpaperBitmap.getWidth() / 1.8 + WallpaperState.wallpaperBitmap.getWidth() / 1.8
						- WallpaperState.wallpaperBitmap.getWidth() / 10.8);
				rectBottom = (int) (canvasHeight / 1.9 - canvasHeight / 14.7
						+ canvasHeight / 96 + canvasHeight / 10.7 + canvasHeight / 32.0 + canvasHeight / 27
						+ canvasHeight / 46.3 + canvasHeight / 46.3);
				WallpaperState.rotation = 0;
			}
			else if (id.equals("11")) {
				rectLeft = (int) (WallpaperState.wallpaperBitmap.getWidth() / 15.4);
				rectTop = (int) (canvasHeight / 9.0) + canvasHeight / 50- canvasHeight / 50;
				rectRight = (int) (WallpaperState.wallpaperBitmap.getWidth() / 1.8 + WallpaperState.wallpaperBitmap.getWidth() / 7.0
						+ WallpaperState.wallpaperBitmap.getWidth() / 65.5 + WallpaperState.wallpaperBitmap.getWidth() / 71.69 + WallpaperState.wallpaperBitmap
						.getWidth() / 70.1);
				rectBottom = (int) ((int) (canvasHeight / 1.7) + canvasHeight / 71.69);
				WallpaperState.rotation = 10;

			}
			else if (id.equals("12")) {
				rectLeft = (int) (WallpaperState.wallpaperBitmap.getWidth() / 22.9);
				rectTop = (int) (canvasHeight / 5.9 - canvasHeight / 14);
				rectRight = (int) (WallpaperState.wallpaperBitmap.getWidth() / 1.2 + WallpaperState.wallpaperBitmap.getWidth() / 21.5);
				rectBottom = (int) (canvasHeight / 1.7 + canvasHeight / 8.6);
				WallpaperState.rotation = 8;

			}
			else if (id.equals("13")) {
				rectLeft = (int) (WallpaperState.wallpaperBitmap.getWidth() / 8.9);
				rectTop = (int) (canvasHeight / 7.9 - canvasHeight / 47.99);
				rectRight = (int) ((int) (WallpaperState.wallpaperBitmap.getWidth() / 1.7) + WallpaperState.wallpaperBitmap.getWidth() / 9.2
						+ WallpaperState.wallpaperBitmap.getWidth() / 4.6);
				rectBottom = (int) (canvasHeight / 1.3 + canvasHeight / 29.7);
				WallpaperState.rotation = 355;

			}
			else if (id.equals("14")) {
				rectLeft = (int) ((int) (WallpaperState.wallpaperBitmap.getWidth() / 8.9) - WallpaperState.wallpaperBitmap.getWidth() / 10.4);
				rectTop = (int) (canvasHeight / 7.9);
				rectRight = (int) ((int) (WallpaperState.wallpaperBitmap.getWidth() / 1.7) + WallpaperState.wallpaperBitmap.getWidth() / 9.2
						+ WallpaperState.wallpaperBitmap.getWidth() / 4.6);
				rectBottom = (int) (canvasHeight / 1.3 + canvasHeight / 29.7);
				WallpaperState.rotation = 350;

			}
			else if (id.equals("15")) {
				rectLeft = (int) (WallpaperState.wallpaperBitmap.getWidth() / 1.9 + WallpaperState.wallpaperBitmap.getWidth() / 16.6);
				rectTop = (int) (canvasHeight / 4.1 + canvasHeight / 19.9
						+ canvasHeight / 25.9 - canvasHeight / 95.2);
				rectRight = (int) (WallpaperState.wallpaperBitmap.getWidth() / 2.6
						+ WallpaperState.wallpaperBitmap.getWidth() / 2.6 + WallpaperState.wallpaperBitmap.getWidth() / 16.6);
				rectBottom = (int) (canvasHeight / 2.1 + canvasHeight / 4.29
						+ canvasHeight / 37.5);
				WallpaperState.rotation = 355;

			}
			else if (id.equals("16")) {
				rectLeft = (int) (WallpaperState.wallpaperBitmap.getWidth() / 2.8);
				rectTop = (int) (canvasHeight / 4.0 - canvasHeight / 27.9
						- canvasHeight / 47.9 + canvasHeight / 53.99);
				rectRight = (int) (WallpaperState.wallpaperBitmap.getWidth() / 1.0
						- WallpaperState.wallpaperBitmap.getWidth() / 21.5
						+ WallpaperState.wallpaperBitmap.getWidth() / 21.6);
				rectBottom = (int) (canvasHeight / 1.9 + canvasHeight / 19.1
						+ canvasHeight / 21.3);
				WallpaperState.rotation = 0;

			}
			else if (id.equals("17")) {
				rectLeft = (int) (WallpaperState.wallpaperBitmap.getWidth() / 18.0);
				rectTop = (int) ((int) (canvasHeight / 8.5) + canvasHeight / 31.9
						- canvasHeight / 9.09);
				rectRight = (int) (WallpaperState.wallpaperBitmap.getWidth() / 1.8
						+ WallpaperState.wallpaperBitmap.getWidth() / 7.19
						+ WallpaperState.wallpaperBitmap.getWidth() / 65.5
						+ WallpaperState.wallpaperBitmap.getWidth() / 5.4);
				rectBottom = (int) (canvasHeight / 2.0) - canvasHeight / 10;
				WallpaperState.rotation = 7;

			}
			else if (id.equals("18")) {
				rectLeft = (int) (WallpaperState.wallpaperBitmap.getWidth() / 10.7 + WallpaperState.wallpaperBitmap.getWidth() / 10.7);
				rectTop = (int) (canvasHeight / 63.9);
				rectRight = (int) (WallpaperState.wallpaperBitmap.getWidth() / 1.6);
				rectBottom = (int) (canvasHeight / 2.0);
				WallpaperState.rotation = 0;

			}
			else if (id.equals("19")) {
				rectLeft = (int) (WallpaperState.wallpaperBitmap.getWidth() / 5.7
						- WallpaperState.wallpaperBitmap.getWidth() / 53.9
						- WallpaperState.wallpaperBitmap.getWidth() / 71.9
						+ WallpaperState.wallpaperBitmap.getWidth() / 71.0);
				rectTop = (int) (canvasHeight / 7.6 + canvasHeight / 7.6
						- canvasHeight / 23.9 + canvasHeight / 12.9
						+ canvasHeight / 21.4 + canvasHeight / 21.4 + canvasHeight / 24.2);
				rectRight = (int) (WallpaperState.wallpaperBitmap.getWidth() / 3.59f
						+ WallpaperState.wallpaperBitmap.getWidth() / 3.59
						+ WallpaperState.wallpaperBitmap.getWidth() / 22.5 + WallpaperState.wallpaperBitmap
						.getWidth() / 27.7);
				rectBottom = (int) ((int) (canvasHeight / 1.5) + canvasHeight / 21.3 + canvasHeight / 21.3);
				WallpaperState.rotation = 0;

			}else if (id.equals("20")) {
				// The (float) casts keep the first term fractional; with a width of 1080, left is
				// 360 - 54 = 306.
				rectLeft = (int) ((float) WallpaperState.wallpaperBitmap.getWidth() / 3 - WallpaperState.wallpaperBitmap.getWidth() / 20);
				rectTop = (int) (canvasHeight / 4 - (float) canvasHeight / 11);
				rectRight = (int) ((float) WallpaperState.wallpaperBitmap.getWidth() * 2 / 3 + WallpaperState.wallpaperBitmap.getWidth() / 12);
				rectBottom = (int) ((float) canvasHeight * 2 / 3 - canvasHeight / 25);
				WallpaperState.rotation = 1.5f;

			}else if (id.equals("21")) {
				rectLeft = (int) ((float) WallpaperState.wallpaperBitmap.getWidth() / 3);
				rectTop = (int) ((float) canvasHeight / 13);
				rectRight = (int) ((float) WallpaperState.wallpaperBitmap.getWidth() - (float) WallpaperState.wallpaperBitmap.getWidth() / 10);
				rectBottom = (int) ((float) canvasHeight / 2 + canvasHeight / 5 + canvasHeight / 25);
				WallpaperState.rotation = -2;

			}else if (id.equals("22")) {
				rectLeft = (int) ((float) WallpaperState.wallpaperBitmap.getWidth() / 16);
				rectTop = (int) (canvasHeight / 5 - (float) canvasHeight / 18);
				rectRight = WallpaperState.wallpaperBitmap.getWidth() * 3 / 4 + WallpaperState.wallpaperBitmap.getWidth() / 14;
				rectBottom = (int) (canvasHeight / 1.5 + canvasHeight / 7);
				WallpaperState.rotation = 4;

			}else if (id.equals("23")) {
				rectLeft = (int) (((float) WallpaperState.wallpaperBitmap.getWidth() / 2) - (float) WallpaperState.wallpaperBitmap.getWidth() / 30);
				rectTop = (int) (((float) canvasHeight /5 - canvasHeight / 20));
				rectRight = (int) ((float) WallpaperState.wallpaperBitmap.getWidth() - (float) WallpaperState.wallpaperBitmap.getWidth() / 25);
				rectBottom = (int) (canvasHeight / 2 + (float) canvasHeight / 25 + (float) canvasHeight / 40);
				WallpaperState.rotation = 4;

			}

			// Every id reaches this line; an id outside "0" to "23" matched no branch and keeps
			// the previous rectangle and rotation. keepCache is cleared here, so the true value set
			// in onSharedPreferenceChanged lasts only for that call.
			WallpaperState.keepCache = false;
		}

		/**
		 * Maps id n to drawable hbg(n+1), so "5" gives hbg6; numbers outside 0 to 23 fall back to
		 * hbg1, and an id that is not a number makes parseInt throw NumberFormatException.
		 */
		private void setHoardingImage(String id) {

			int index = Integer.parseInt(id);

			switch (index) {
			case 0:
				WallpaperState.resourceId = R.drawable.hbg1;
				break;
			case 1:
				WallpaperState.resourceId = R.drawable.hbg2;
				break;
			case 2:
				WallpaperState.resourceId = R.drawable.hbg3;
				break;
			case 3:
				WallpaperState.resourceId = R.drawable.hbg4;
				break;
			case 4:
				WallpaperState.resourceId = R.drawable.hbg5;
				break;
			case 5:
				WallpaperState.resourceId = R.drawable.hbg6;
				break;
			case 6:
				WallpaperState.resourceId = R.drawable.hbg7;
				break;
			case 7:
				WallpaperState.resourceId = R.drawable.hbg8;
				break;
			case 8:
				WallpaperState.resourceId = R.drawable.hbg9;
				break;
			case 9:
				WallpaperState.resourceId = R.drawable.hbg10;
				break;
			case 10:
				WallpaperState.resourceId = R.drawable.hbg11;
				break;
			case 11:
				WallpaperState.resourceId = R.drawable.hbg12;
				break;
			case 12:
				WallpaperState.resourceId = R.drawable.hbg13;
				break;
			case 13:
				WallpaperState.resourceId = R.drawable.hbg14;
				break;
			case 14:
				WallpaperState.resourceId = R.drawable.hbg15;
				break;
			case 15:
				WallpaperState.resourceId = R.drawable.hbg16;
				break;
			case 16:
				WallpaperState.resourceId = R.drawable.hbg17;
				break;
			case 17:
				WallpaperState.resourceId = R.drawable.hbg18;
				break;
			case 18:
				WallpaperState.resourceId = R.drawable.hbg19;
				break;
			case 19:
				WallpaperState.resourceId = R.drawable.hbg20;
				break;
			case 20:
				WallpaperState.resourceId = R.drawable.hbg21;
				break;
			case 21:
				WallpaperState.resourceId = R.drawable.hbg22;
				break;
			case 22:
				WallpaperState.resourceId = R.drawable.hbg23;
				break;
			case 23:
				WallpaperState.resourceId = R.drawable.hbg24;
				break;
			default:
				WallpaperState.resourceId = R.drawable.hbg1;
				break;
			}
		}

		/**
		 * Applies the effect only when a source photo exists or a reload has set filterDirty;
		 * scaledDirty is raised before applyEffect is called.
		 */
		private void requestLoad(String colorValue) {
			if (WallpaperState.sourceBitmap != null
					|| WallpaperState.filterDirty) {
				WallpaperState.scaledDirty = true;
				tinter.applyEffect(colorValue);
			}
		}

		@Override
		public void onCreate(final SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			boolean timerFinished = LunchSettings.adTimerFinished;
			// Shows the interstitial ad, only if one is loaded, in two cases: the timer has not
			// finished and no ad was shown yet, or the timer has finished and at least one ad was
			// shown.
			if ((!timerFinished && LunchSettings.shownAdCount == 0)|| (timerFinished && LunchSettings.shownAdCount > 0)) {
				if (LunchSettings.interstitialAd != null) {
					if (LunchSettings.interstitialAd.isLoaded()) {
						LunchSettings.interstitialAd.show();
					}
				}
			}			

			bitmapPaint = new Paint();
			bitmapPaint.setAntiAlias(true);
			strokePaint = new Paint();
			strokePaint.setColor(Color.RED);
			strokePaint.setAntiAlias(true);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(3f);

			frameCount = -1;

			// The engine itself is the listener, and onTouchEvent feeds it every event.
			gestureDetector = new GestureDetector(this);

			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(LeafFallingService.this);

			// Registered here and unregistered in onDestroy; the listener holds this engine, so
			// the two calls must stay paired.
			pref.registerOnSharedPreferenceChangeListener(this);
			// Defaults apply when nothing is saved: background "0", colour "0", and no photo path.
			backgroundId = pref.getString("back_ground", "0");
			colorSelection = pref.getString("color_selection","0");
			bgImagePath = pref.getString("bgImagePref", null);
			// Without this call, onTouchEvent would receive no touches.
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			// Drops pending frames before unregistering, so no queued draw runs after the engine
			// is torn down.
			redrawHandler.removeMessages(0);
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(LeafFallingService.this);
			pref.unregisterOnSharedPreferenceChangeListener(this);
			System.gc();

			super.onDestroy();
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true lets the detector keep tracking the gesture; the other gesture
			// callbacks consume nothing.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {

			// Only the x offset is kept, so vertical scrolling does not move the scene.
			this.offset = xOffset;
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences pref,
				String key) {
			// A background change sets keepCache only while loadHoarding runs, because
			// loadHoarding clears it again; the new rectangle uses the canvasHeight of the last
			// frame drawn.
			if (key.equals("back_ground")) {
				backgroundId = pref.getString(key, "0");
				WallpaperState.keepCache = true;
				loadHoarding(backgroundId);
			}
			if (key.equals("color_selection")) {
				colorSelection = pref.getString(key, "0");
				requestLoad(colorSelection);
				System.gc();
			}
            else if (key.equals("bgImagePref")) {
                bgImagePath = pref.getString("bgImagePref", null);
                WallpaperState.reloadSourceBitmap(bgImagePath);
                WallpaperState.filterDirty = true;
                requestLoad(colorSelection);

            }

		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {

			super.onSurfaceChanged(holder, format, width, height);
		}

		/**
		 * Locks the canvas once only to learn its height, which loadHoarding needs, then restores
		 * the saved photo and its effect and starts the draw loop.
		 */
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);

			System.gc();

			Canvas c = null;

			try 
			{	
				c = holder.lockCanvas();
				canvasHeight = c.getHeight();
				loadHoarding(backgroundId);

				// Reloads the saved photo only when none is in memory, and runs the effect only
				// when the photo exists but its scaled copy does not, so a recreated surface with
				// both bitmaps intact redoes neither.
				if (bgImagePath != null && WallpaperState.sourceBitmap == null)
					WallpaperState.reloadSourceBitmap(bgImagePath);

				if ((WallpaperState.sourceBitmap != null) && (WallpaperState.scaledBitmap == null))
					requestLoad(colorSelection);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			finally 
			{
				// The first frame message is sent only when the canvas was locked; otherwise the
				// loop waits for onVisibilityChanged to start it.
				if (c != null) {
					try {
						holder.unlockCanvasAndPost(c);
						redrawHandler.sendEmptyMessage(0);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}

				}
			}

		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// Stops the loop so no frame tries to lock a surface that no longer exists.
			redrawHandler.removeMessages(0);
			super.onSurfaceDestroyed(holder);

		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);

			// Every action goes to the gesture detector.
			gestureDetector.onTouchEvent(event);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);

			// Stored before any message is sent, because drawFrame checks it to decide whether to
			// draw and reschedule.
			this.visible = visible;
			if (visible) {
				// Becoming visible restarts the loop with an immediate frame; hiding drops queued
				// frames, so the loop stops.
				redrawHandler.sendEmptyMessage(0);
			} else {
				System.gc();
				redrawHandler.removeMessages(0);
			}
		}
	}
}
