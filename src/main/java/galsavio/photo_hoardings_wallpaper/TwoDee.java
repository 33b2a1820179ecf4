/*
 * Draws a chosen photo inside one of 24 preset frames and lays a full-screen overlay bitmap on top
 * of it. On each draw, onDraw first calls layoutFrame. When a layout is due, layoutFrame reads
 * WallpaperState.currentIndex, sets the frame rectangle as fractions of the canvas size, and
 * stores a tilt in WallpaperState.rotation. onDraw then fills the canvas grey and draws
 * WallpaperState.scaledBitmap rotated into that rectangle, or a prompt when it is null. Last, it
 * stretches WallpaperState.wallpaperBitmap over the whole canvas.
 */
package galsavio.photo_hoardings_wallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class TwoDee extends View {
    /**
     * Static, so it is shared by every instance. Setting it true makes the next layoutFrame call
     * recompute the frame even after the first layout, and layoutFrame resets it to false on every
     * call.
     */
    public static boolean forceLayout = true;

	/**
	 * Per-view flag that is true only until this view's first layoutFrame call, so each new view
	 * computes its frame once without needing forceLayout.
	 */
	private boolean layoutPending = true;
	/**
	 * Destination rectangle for the photo in canvas pixels, before rotation. All four values stay
	 * 0, an empty rectangle, until a layout runs with a matched index.
	 */
	public int frameLeft = 0;
	public int frameTop = 0;
	public int frameRight = 0;
	public int frameBottom = 0;

	public TwoDee(Context context) {
		super(context);
	}
	public TwoDee(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// Computes the photo frame rectangle and rotation for the selected hoarding
	private void layoutFrame(Canvas canvas) {
		// Recomputes only when a layout is due. Otherwise the previous frame is reused, so a
		// change in canvas size or currentIndex has no effect until forceLayout is set again.
		if (forceLayout || layoutPending) {
			// Branches mix truncating int division with double division and cast the sum down at
			// the end. Example at 1080x1920: left 1080/15 = 72, top 1920/12 = 160, right (int)(540
			// + 274.8 - 10) = 804, bottom 960 + 480 = 1440. The photo is stretched into a 732x1280
			// box tilted 1 degree clockwise.
			if (WallpaperState.currentIndex == 0) {
				frameLeft = canvas.getWidth() / 15;
				frameTop = (canvas.getHeight() / 12);
				frameRight = (int) (canvas.getWidth() / 2 + (canvas.getWidth() / 3.93) - (canvas.getWidth() / 100));
				frameBottom = (canvas.getHeight() / 2) + (canvas.getHeight() / 4);			
				WallpaperState.rotation = 1;
			}
			 else if (WallpaperState.currentIndex == 1) {
				frameLeft = canvas.getWidth() / 4 - (canvas.getWidth() / 10);
				frameTop = (canvas.getHeight() / 10);
				frameRight =  (canvas.getWidth() / 2) + (canvas.getWidth() / 4) - (canvas.getWidth() / 100);
				frameBottom = (canvas.getHeight() / 2) - (canvas.getHeight() / 14 );			
				WallpaperState.rotation = 0;
			} else if (WallpaperState.currentIndex == 2) {
				 
				frameLeft = (canvas.getWidth() / 2) - (canvas.getWidth() / 4) + (canvas.getWidth() / 10);
				frameTop = (canvas.getHeight() / 3) + (canvas.getHeight() / 20);
				frameRight =  (canvas.getWidth() / 2) + (canvas.getWidth() / 4) - (canvas.getWidth() / 10);

				frameBottom = (canvas.getHeight() /2) + (canvas.getHeight() / 4) + (canvas.getHeight() / 12);
				WallpaperState.rotation = 0;
			} else if (WallpaperState.currentIndex == 3) {
				frameLeft = (canvas.getWidth() / 2) - (canvas.getWidth() / 15);
				frameTop = (canvas.getHeight() / 2) - (canvas.getHeight() / 10);
				frameRight =  canvas.getWidth() - (canvas.getWidth() / 18) - (canvas.getWidth() / 100);
				frameBottom = (canvas.getHeight() /2) + (canvas.getHeight() / 4);
				WallpaperState.rotation = 0;
			} else if (WallpaperState.currentIndex == 4) {
				frameLeft = (int) ((canvas.getWidth() / 10.8) + (canvas.getWidth() / 15.4));
				frameTop = (int) (canvas.getHeight() / (5.1) );
				frameRight = (int) ((canvas.getWidth() / 1.2) + (canvas.getWidth() / 21.6) + (canvas.getWidth() / 8.6));


				frameBottom = (int) ((canvas.getHeight() / 1.9) + (canvas.getHeight() / (6.5)));
				// Rotation is in degrees, so 356 turns the frame the same as -4, a slight
				// counterclockwise tilt; the branches use both forms.
				WallpaperState.rotation = 356;
			} else if (WallpaperState.currentIndex == 5) {
				frameLeft = canvas.getWidth() / 4 - (canvas.getWidth() / 10);
				frameTop = (canvas.getHeight() / 4) + (canvas.getHeight() / 55);
				frameRight = canvas.getWidth() / 2 + (canvas.getWidth() / 4)
						+ (canvas.getWidth() / 8);

				frameBottom = (int) (canvas.getHeight() / 2 + (canvas.getHeight() / 5)
						+ (canvas.getHeight() / 24) + (canvas.getHeight() / 72.3) + (canvas.getHeight() / 50.9) + (canvas.getHeight() / 63.7));

				// The rotation is a float, so fractional tilts such as -7.1 degrees are kept.
				WallpaperState.rotation = -7.1f;
			} else if (WallpaperState.currentIndex == 6) {
				// The inner (int) cast truncates only the first term. At width 1080: (int)(291 -
				// 30.08) = 260.
				frameLeft = (int) ((int) (canvas.getWidth() / (3.7) ) - (canvas.getWidth() / 35.9));

				frameTop = (int) (canvas.getHeight() / (5.9) - (canvas.getHeight() / 80));
				frameRight = (int) ((int) (canvas.getWidth() / 1.2) + (canvas.getWidth() / 9.5) + (canvas.getWidth() / 17.5) );

				frameBottom = (int) ((int) (canvas.getHeight() / 1.6) + (canvas.getHeight() / 9.6));

				WallpaperState.rotation = 358;
			} else if (WallpaperState.currentIndex == 7) {
				// The -width/36.00 and +width/36.00 terms cancel, leaving the left edge at the
				// truncated width/2.90.
				frameLeft = (int) ((int) (canvas.getWidth() / (2.90)) - (canvas.getWidth() / 36.00) + (canvas.getWidth() / 36.00));
				frameTop = (int) ((canvas.getHeight() / (3.19)) + (canvas.getHeight() / 19.2) + (canvas.getHeight() / 60));
				frameRight = (int) ((int) (canvas.getWidth() / 1.3) + (canvas.getWidth() / (10.80))) ;
				frameBottom = (int) ((int) (canvas.getHeight() / (3.19)) + (canvas.getHeight() / 3.19) + (canvas.getHeight() / 19.2) + (canvas.getHeight() / 22));

				WallpaperState.rotation = 0;
			} else if (WallpaperState.currentIndex == 8) {
				frameLeft = (int) ((canvas.getWidth() / (5.3) + (canvas.getWidth() / 16.6) + (canvas.getWidth() / 15.4)) - (canvas.getWidth() / 59 ) - (canvas.getWidth() / 59));
				frameTop = (int) (canvas.getHeight() / 3.5 + (canvas.getHeight() / 12.0) + (canvas.getHeight() / 90) - (canvas.getHeight() / 40.0) );
				frameRight = (int) (canvas.getWidth() / 2.27 + (canvas.getWidth() / 15.4) + (canvas.getWidth() / 15.4) );
				frameBottom = (int) (canvas.getHeight() / 1.4 + (canvas.getHeight() / 31.9) - (canvas.getHeight() / 74.2));

				WallpaperState.rotation = 2 ;
			} else if (WallpaperState.currentIndex == 9) {
				frameLeft = (int) ((canvas.getWidth() / (10.8)));
				frameTop = (int) ((canvas.getHeight() / (3.2)) + (canvas.getHeight() / 96) + (canvas.getHeight() / 32) + (canvas.getHeight() / 96) + (canvas.getHeight() / 47.9) + (canvas.getWidth() / 70));
				frameRight = (int) ((canvas.getWidth() / 1.1) - (canvas.getWidth() / (36.0)) + (canvas.getWidth() / (53.99)) );
				frameBottom = (int) (canvas.getHeight() / 1.7 + (canvas.getHeight() / 47.9) + (canvas.getHeight() / 9.6) + (canvas.getWidth() / 74));
				WallpaperState.rotation = 0;
			} else if (WallpaperState.currentIndex == 10) {
				frameLeft = (int) (canvas.getWidth() / 2.5);
				frameTop = (int) (canvas.getHeight() / 21 + (canvas.getHeight() / 13));
				frameRight = (int) ((canvas.getWidth() / 1.8) + (canvas.getWidth() / 1.8) - (canvas.getWidth() / (10.8)));
				frameBottom = (int) (canvas.getHeight() / 1.9 - (canvas.getHeight() / 14.7) + (canvas.getHeight() / 96) + (canvas.getHeight() / 10.7) + (canvas.getHeight() / 32.0) + (canvas.getHeight() / 27) + (canvas.getHeight() / 46.3) + (canvas.getHeight() / 46.3));
				WallpaperState.rotation = 0;
			} else if (WallpaperState.currentIndex == 11) {
				frameLeft = (int) (canvas.getWidth() / (15.4));
				// The +height/50 and -height/50 integer terms cancel, leaving the top at the
				// truncated height/9.0.
				frameTop = (int) (canvas.getHeight() / (9.0)) + (canvas.getHeight() / 50) - (canvas.getHeight() / 50);
				frameRight = (int) ((canvas.getWidth() / (1.8)) + (canvas.getWidth() / 7.0) + (canvas.getWidth() / 65.5) + (canvas.getWidth() / 71.69) + (canvas.getWidth() / 70.1));
				frameBottom = (int) ((int) (canvas.getHeight() / 1.7) + (canvas.getHeight() / 71.69));
				WallpaperState.rotation = 10;
			} else if (WallpaperState.currentIndex == 12) {
				frameLeft = (int) (canvas.getWidth() / 22.9);
				frameTop = (int) (canvas.getHeight() / 5.9 - (canvas.getHeight() / 14));
				frameRight = (int) ((canvas.getWidth() / 1.2) + (canvas.getWidth() / 21.5));
				frameBottom = (int) (canvas.getHeight() / 1.7 + (canvas.getHeight() / 8.6));
				WallpaperState.rotation = 8;
			} else if (WallpaperState.currentIndex == 13) {
				frameLeft = (int) (canvas.getWidth() / 8.9);
				frameTop = (int) (canvas.getHeight() / 7.9 - (canvas.getHeight() / 47.99));
				frameRight = (int) ((int) (canvas.getWidth() / 1.7) + (canvas.getWidth() / 9.2) + (canvas.getWidth() / 4.6));
				frameBottom = (int) (canvas.getHeight() / 1.3 + (canvas.getHeight() / 29.7));
				WallpaperState.rotation = 355;
			} else if (WallpaperState.currentIndex == 14) {
				frameLeft = (int) ((int) (canvas.getWidth() / 8.9) - (canvas.getWidth() / 10.40));
				frameTop = (int) (canvas.getHeight() / 7);
				frameRight = (int) ((int) (canvas.getWidth() / 1.7) + (canvas.getWidth() / 9.2) + (canvas.getWidth() / 4.6));
				frameBottom = (int) (canvas.getHeight() / 1.3 + (canvas.getHeight() / 10));
				WallpaperState.rotation = 350;
			} else if (WallpaperState.currentIndex == 15) {
				frameLeft = (int) (canvas.getWidth() / 1.9 + (canvas.getWidth() / 16.6));
				frameTop = (int) (canvas.getHeight() / 4.1 + (canvas.getHeight() / 19.9) + (canvas.getHeight() / 25.9) - (canvas.getHeight() / 95.2));
				frameRight = (int) ((canvas.getWidth() / 2.6) + (canvas.getWidth() / 2.6) + (canvas.getWidth() / 16.6) + (canvas.getWidth() / 16.6));
				frameBottom = (int) (canvas.getHeight() / 2.1 + (canvas.getHeight() / 4.29) + (canvas.getHeight() / 35) + (canvas.getHeight() / 40) + (canvas.getHeight() / 90));

				WallpaperState.rotation = 355;
			} else if (WallpaperState.currentIndex == 16) {
				frameLeft = (int) (canvas.getWidth() / (2.8));
				frameTop = (int) (canvas.getHeight() / (4.0) - (canvas.getHeight() / (27.9)) - (canvas.getHeight() / 47.9) + (canvas.getHeight() / 53.99));
				frameRight = (int) (canvas.getWidth() / (1.0) - (canvas.getWidth() / 21.5) + (canvas.getWidth() / 21.6));
				frameBottom = (int) (canvas.getHeight() / (1.9) + (canvas.getHeight() / 19.1) + (canvas.getHeight() / 21.3));
				WallpaperState.rotation = 0;
			} else if (WallpaperState.currentIndex == 17) {
				frameLeft = (int) (canvas.getWidth() / (18.0));
				frameTop = (int) ((int) (canvas.getHeight() / (8.5)) + (canvas.getHeight() / 31.9) - ((canvas.getHeight() / 9.09)) - (canvas.getHeight() / 40));
				frameRight = (int) (canvas.getWidth() / (1.8) + (canvas.getWidth() / 7.19) + (canvas.getWidth() / 65.5) + (canvas.getWidth() / 5.40) + (canvas.getWidth() / 88.5));
				frameBottom = (int) ((int) (canvas.getHeight() / (2.0)) - (canvas.getHeight() / 9.6));
				WallpaperState.rotation = 7;
			} else if (WallpaperState.currentIndex == 18) {
				frameLeft = (int) ((canvas.getWidth() / (10.7)) + (canvas.getWidth() / 10.7));
				frameTop = (int) (canvas.getHeight() / (63.9));
				frameRight = (int) ((canvas.getWidth() / 1.6));
				frameBottom = (int) (canvas.getHeight() / 2.0);
				WallpaperState.rotation = 0;
			} else if (WallpaperState.currentIndex == 19) {
				frameLeft = (int) (canvas.getWidth() / 5.7 - (canvas.getWidth() / 53.9) - (canvas.getWidth() / 71.9) + (canvas.getWidth() /71.0) );
				frameTop = ((int) (canvas.getHeight() / (7.6) + (canvas.getHeight() / 7.6) - (canvas.getHeight() / 23.9) + (canvas.getHeight() / 12.9) + (canvas.getHeight() / 21.4)+ (canvas.getHeight() /21.4)+ (canvas.getHeight() / 24.2)));
					frameRight = (int) ((canvas.getWidth() / (3.59) + (canvas.getWidth() / 3.59) + (canvas.getWidth() / 22.5) + ((canvas.getWidth() / 27.7))));
				frameBottom = (int) ((int) (canvas.getHeight() / (1.5)) + (canvas.getHeight() / 21.3) + (canvas.getHeight() / 21.3));
				
				WallpaperState.rotation = 0;
			} else if (WallpaperState.currentIndex == 20) {
				frameLeft = (canvas.getWidth() / 3) - (canvas.getWidth() / 20);
				frameTop = (canvas.getHeight() / 4) - (canvas.getHeight() / 11);
				// Multiplying before dividing keeps two thirds exact apart from truncation. At
				// width 1080, 1080*2/3 = 720 plus 1080/12 = 90 gives a right edge of 810.
				frameRight = (canvas.getWidth() * 2 / 3) + (canvas.getWidth() / 12);
				frameBottom = (canvas.getHeight() * 2 / 3) - (canvas.getHeight() / 25);
				WallpaperState.rotation = 1.5f;

			} else if (WallpaperState.currentIndex == 21) {
				frameLeft = (canvas.getWidth() / 3);
				frameTop = (canvas.getHeight() / 13);
				frameRight = (canvas.getWidth()) - (canvas.getWidth() / 10);
				frameBottom = (canvas.getHeight() / 2) + (canvas.getHeight() / 5) + (canvas.getHeight() / 25);
				WallpaperState.rotation = -2;

			} else if (WallpaperState.currentIndex == 22) {
				frameLeft = (canvas.getWidth() / 16);
				frameTop = (canvas.getHeight() / 5) - (canvas.getHeight() / 18);
				frameRight = (canvas.getWidth() * 3/ 4) + (canvas.getWidth() / 14);
				frameBottom  = (int) ((canvas.getHeight() / 1.5) + (canvas.getHeight() /7));
				WallpaperState.rotation = 4;

			} else if (WallpaperState.currentIndex == 23) {
				frameLeft = (canvas.getWidth() /2) - (canvas.getWidth() / 30);
				frameTop = (canvas.getHeight() / 5) - (canvas.getHeight() / 20);
				frameRight = (canvas.getWidth()) - (canvas.getWidth() / 25);
				frameBottom  = (canvas.getHeight() / 2) + (canvas.getHeight() / 25) + (canvas.getHeight() / 40);
				WallpaperState.rotation = 4;

			}
		}
		// Both flags are cleared even when no branch matched. An index outside 0 to 23 therefore
		// leaves the frame and WallpaperState.rotation as they were, and is not retried until
		// forceLayout is set.
		layoutPending = false;
		forceLayout = false;
		System.gc();
	}
	
	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw (Canvas canvas) {
		super.onDraw(canvas);
		// Layout must run first because the drawing below reads the frame fields and
		// WallpaperState.rotation that it sets.
		layoutFrame(canvas);
		// A new Paint is created on every frame, hence the lint suppression. It is used for the
		// grey fill and then, recoloured, for the prompt text.
		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
		// drawPaint covers the whole clip, painting over whatever the previous frame left.
		canvas.drawPaint(paint);
		if (WallpaperState.scaledBitmap != null) {
			// save and restore bracket the rotation so only the photo is turned; the prompt and
			// overlay are drawn on the unrotated canvas. canvas.rotate pivots about the canvas
			// origin, the top-left corner, so a tilt also shifts the frame, more so the farther
			// the frame lies from that corner.
			canvas.save();
			canvas.rotate(WallpaperState.rotation);
			// The source rectangle covers the whole bitmap and the destination is the frame, so
			// the photo is scaled to fill the frame without keeping its aspect ratio. A null Paint
			// means default drawing.
			canvas.drawBitmap(WallpaperState.scaledBitmap,
					new Rect(0, 0, WallpaperState.scaledBitmap.getWidth(), WallpaperState.scaledBitmap.getHeight()),
					new Rect(frameLeft, frameTop, frameRight, frameBottom),
					null);
			canvas.restore();
		} else {
			// The text is drawn in black, so it stands out on the grey fill.
			paint.setColor(Color.BLACK);
			// The y value is the text baseline, so the prompt sits just above mid-height, 10
			// pixels from the left edge.
			canvas.drawText("Image Not Yet Selected", 10, canvas.getHeight() / 2, paint);
		}
		// Drawn last and stretched over the entire canvas, so it covers the photo except where its
		// own pixels are transparent. It is skipped while null.
		if (WallpaperState.wallpaperBitmap != null) {
			canvas.drawBitmap(WallpaperState.wallpaperBitmap,
					new Rect(0, 0, WallpaperState.wallpaperBitmap.getWidth(), WallpaperState.wallpaperBitmap.getHeight()),
					new Rect(0, 0, canvas.getWidth(), canvas.getHeight()),
					null);
		}
	}

}
