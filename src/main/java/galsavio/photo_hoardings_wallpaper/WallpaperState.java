package galsavio.photo_hoardings_wallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Shared static state between the wallpaper drawing code and the tint code. Bitmaps held here have
 * one owner at a time, and they are recycled by whoever replaces them.
 */
public class WallpaperState {
	public static Context appContext;
	// Screen variables
	/** The screen's total width */
	protected static int screenWidth;
	/** The screen's total height */
	protected static int screenHeight;
	// The image resource to draw
	static int resourceId = 0;
	// The wallpaper bitmap to draw
	static Bitmap wallpaperBitmap = null;
	// Source bitmap and its filtered copy
	static Bitmap sourceBitmap = null;
	static Bitmap scaledBitmap = null;
	/** The photo's rotation in degrees inside the hoarding's frame */
	public static float rotation = 0f;
	/** Index of the selected wallpaper image */
	static int currentIndex = 0;
	/** Should keep the image cache (Bitmaps) */
	static boolean keepCache = false;
	// Should regenerate the scaled cache?
	public static boolean scaledDirty = false;
	// Should regenerate the filter bitmap?
	public static boolean filterDirty = false;
	
	/**
	 * Computes the scale factor for an image, keeping its aspect ratio
	 * @param o - options with the image dimensions
	 * @param width - image width
	 * @param height - image height
	 * @return the scale factor
	 */
	static float computeScale(BitmapFactory.Options o, int width,
			int height) {
		// Scale the image so that its height matches the screen height
		// Fit to the screen height first. For example, screenHeight 1920 over an image height of
		// 960 gives 2.0.
		float scaleHeight = (float) screenHeight / (float) height;
		// If the scaled width would be less than twice the screen
		// width, scale to twice the screen width instead
		if ((float) width * scaleHeight < screenWidth * 2) {
			return (float) (screenWidth * 2) / (float) width;
		} else {
			return scaleHeight;
		}
	}
	
	// Read image resource and scale it to match the device resolution
	public static Bitmap decodeScaledResource(Resources res, int resourceId) {
		Bitmap bmp = null;

		// First decode only the metadata to get the image dimensions
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, no pixels are allocated and only outWidth and outHeight are
		// filled in.
		bmp = BitmapFactory.decodeResource(res, resourceId, o);
		int height = o.outHeight;
		int width = o.outWidth;
		// Now calculate the scale factor so that the final image
		// will match the minimum wallpaper size
		float scale = computeScale(o, width, height);
		// Set the background dimensions to be scaled
		int scaledHeight = (int) (height * scale);
		int scaledWidth = (int) (width * scale);
		// Now decode the actual bitmap to be scaled
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inDither = false;
		o2.inPurgeable = true;
		o2.inInputShareable = true;
		bmp = BitmapFactory.decodeResource(res, resourceId, o2);
		//Scale the bitmap, retrying while out of memory
		while (true) {
			try {
				bmp = Bitmap.createScaledBitmap(bmp, scaledWidth, scaledHeight, false);
				break;
			} catch (OutOfMemoryError e) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e2) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

	static void loadWallpaper(String id) {
		// If not keeping cache of wallpaper bitmap,
		// recycle current bitmap
		if (wallpaperBitmap != null && !keepCache)  {
			try {
				wallpaperBitmap.recycle();
				wallpaperBitmap = null;
			} catch (Exception e) {
				/* ignore */
			}
		} 
		// Reload the wallpaper bitmap
		wallpaperBitmap = WallpaperState.decodeScaledResource(appContext.getResources(), WallpaperState.resourceId);
		// Set the current index
		currentIndex = Integer.parseInt(id);
	}
	
	/**
	 * Reloads the source bitmap from the given file path
	 */
	protected static void reloadSourceBitmap(String filePath) {
		// Free memory before loading
		System.gc();
		loadBitmapFile(filePath);
	}
	
	protected static void loadBitmapFile(String filePath) {
		if (filePath != null) {
			try {
				// The decode target is the larger screen side, so the image stays at least that
				// big on its smaller side after sampling.
				sourceBitmap = BitmapLoader.decodeSampledFile(appContext, filePath, Math.max(screenWidth, screenHeight));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

}
