/*
 * Builds WallpaperState.scaledBitmap from WallpaperState.sourceBitmap using the effect named by a
 * string code from "0" to "11". Code "0" copies the source unchanged, and "4" desaturates it
 * through toGrayscale. Every other handled code copies the source into a mutable ARGB_8888 bitmap,
 * paints a top-to-bottom LinearGradient over it at alpha 110, and publishes a copy of that result.
 * The rebuild runs only while WallpaperState.scaledDirty or filterDirty is set, and it clears both
 * flags when it ends, so a caller must set one of them before calling applyEffect. Each tint reads
 * its colour and stop arrays from the instance fields below.
 */
package galsavio.photo_hoardings_wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Shader.TileMode;

public class BitmapTinter {

	/**
	 * Taken from the source bitmap on each rebuild and used as the size of the overlay rectangle;
	 * the copies keep the source's size, so the rectangle covers the whole copy.
	 */
	private int bitmapWidth;
	private int bitmapHeight;
	Bitmap filtered = null;

	//Sunset Colors
	int[] sunsetColors = new int[]
			{
					Color.parseColor("#FFD900"), 
					Color.parseColor("#FF5300"),
					Color.parseColor("#FF0D00"),
					Color.parseColor("#AD009F"),
					Color.parseColor("#1924B1")
			}; 

	//grayscale weights per pixel color
	final double redWeight = 0.3;
	final double greenWeight = 0.59;
	final double blueWeight = 0.11;

	//Sunset colors distribution
	float[] sunsetStops = {0.2f, 0.4f, 0.6f, 0.8f, 1.0f};

	int[] pinkSunsetColors = new int[]
			{
					Color.parseColor("#FF1493"),
					Color.parseColor("#FF5300"),
					Color.parseColor("#FF0D00"),
					Color.parseColor("#AD009F"),
					Color.parseColor("#1924B1"),
					Color.parseColor("#1924B1")
			}; 

	float[] pinkSunsetStops = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f};

	/**
	 * All six entries are the same colour, so this gradient gives a flat tint rather than a fade;
	 * LinearGradient needs the colour and stop arrays to have the same length, and magentaStops
	 * has six entries.
	 */
	int[] magentaColors = new int[]
			{
					Color.parseColor("#cc00cc"),
					Color.parseColor("#cc00cc"), 
					Color.parseColor("#cc00cc"),
					Color.parseColor("#cc00cc"),
					Color.parseColor("#cc00cc"),
					Color.parseColor("#cc00cc")
			}; 

	/**
	 * The first stop is 0.1, so with TileMode.CLAMP the top tenth takes the first colour; with
	 * identical colours this makes no visible difference.
	 */
	float[] magentaStops = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f};

	/**
	 * Flat yellow tint for code "2", paired with yellowStops, which also has six entries.
	 */
	int[] yellowColors = new int[]
			{			Color.parseColor("#ffff00"), 
						Color.parseColor("#ffff00"),
						Color.parseColor("#ffff00"),
						Color.parseColor("#ffff00"),
						Color.parseColor("#ffff00"),
						Color.parseColor("#ffff00")
			}; 

	float[] yellowStops = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f};

	/**
	 * Flat green tint for code "3", drawn with uniformStops.
	 */
	int[] greenColors = new int[]
			{			Color.parseColor("#35943C"),
						Color.parseColor("#35943C"),
						Color.parseColor("#35943C"),
						Color.parseColor("#35943C"),
						Color.parseColor("#35943C"),
						Color.parseColor("#35943C")
			}; 

	/**
	 * Flat grey tint for code "6", drawn with uniformStops.
	 */
	int[] greyColors = new int[]
			{			Color.parseColor("#909090"), 
						Color.parseColor("#909090"),
						Color.parseColor("#909090"),
						Color.parseColor("#909090"),
						Color.parseColor("#909090"), 
						Color.parseColor("#909090")
			}; 

	int[] blackColors = new int[]
			{			Color.parseColor("#000000"),
						Color.parseColor("#000000"), 
						Color.parseColor("#000000"),
						Color.parseColor("#000000"), 
						Color.parseColor("#000000"),
						Color.parseColor("#000000")
			}; 

	/**
	 * Flat cyan tint for code "8", drawn with uniformStops.
	 */
	int[] cyanColors = new int[]
			{			Color.parseColor("#00F5F5"),
						Color.parseColor("#00F5F5"), 
						Color.parseColor("#00F5F5"),
						Color.parseColor("#00F5F5"), 
						Color.parseColor("#00F5F5"),
						Color.parseColor("#00F5F5")
			}; 

	/**
	 * Flat brown tint for code "9", drawn with uniformStops.
	 */
	int[] brownColors = new int[]
			{			Color.parseColor("#663300"), 
						Color.parseColor("#663300"),
						Color.parseColor("#663300"),
						Color.parseColor("#663300"),
						Color.parseColor("#663300"),
						Color.parseColor("#663300")
			}; 

	int[] darkBrownColors = new int[]
			{			Color.parseColor("#663300"),
						Color.parseColor("#663300"), 
						Color.parseColor("#663300"), 
						Color.parseColor("#663300"), 
						Color.parseColor("#663300"),
						Color.parseColor("#663300")
			}; 

	/**
	 * Flat blue tint for code "5", drawn with uniformStops.
	 */
	int[] blueColors = new int[]
			{			Color.parseColor("#0000ee"), 
						Color.parseColor("#0000ee"),
						Color.parseColor("#0000ee"),
						Color.parseColor("#0000ee"),
						Color.parseColor("#0000ee"),
						Color.parseColor("#0000ee")
			}; 

	/**
	 * Flat orange tint for code "7", drawn with uniformStops.
	 */
	int[] orangeColors = new int[]
			{			Color.parseColor("#ffa500"), 
						Color.parseColor("#ffa500"), 
						Color.parseColor("#ffa500"), 
						Color.parseColor("#ffa500"), 
						Color.parseColor("#ffa500"),
						Color.parseColor("#ffa500")
			}; 

	/**
	 * Flat tomato tint for code "10", paired with tomatoStops.
	 */
	int[] tomatoColors = new int[]
			{			Color.parseColor("#FF6347"), 
						Color.parseColor("#FF6347"), 
						Color.parseColor("#FF6347"), 
						Color.parseColor("#FF6347"), 
						Color.parseColor("#FF6347"),
						Color.parseColor("#FF6347")
			}; 
	/**
	 * Holds the same values as uniformStops and is used only for code "10".
	 */
	float[] tomatoStops = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f}; 

	/**
	 * Codes "3", "5", "6", "7" and "8" and "9" share these stops. Because it has six entries, it
	 * fits only six-colour arrays; the five-colour sunsetColors array uses sunsetStops instead.
	 */
	float[] uniformStops = new float[] {0.1f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f};

	/**
	 * Converts the given Bitmap to grayscale.
	 * @param source - the Bitmap image to convert to grayscale
	 * @return the Bitmap image converted to grayscale
	 */
	public Bitmap toGrayscale(Bitmap source)
	{
		int height = source.getHeight();

		// RGB_565 stores 16 bits per pixel and no alpha channel, so any transparency in the source
		// is lost in the grey result.
		Bitmap grayscaleBitmap = Bitmap.createBitmap(source.getWidth(),
				height, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(grayscaleBitmap);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		// A saturation of 0 turns the matrix into a weighted luminance mix, so each pixel's red,
		// green and blue become the same grey value.
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		// Both bitmaps have the same size, so drawing at the origin fills the whole output.
		c.drawBitmap(source, 0, 0, paint);
		return grayscaleBitmap;
	}

	/**
	 * selectedFilter is dereferenced only when a source bitmap exists, and it must not be null
	 * then. An unmatched code assigns nothing, so scaledBitmap keeps whatever value the recycle
	 * step left.
	 */
	public void applyEffect(String selectedFilter) {

		// When neither flag is set, the existing scaledBitmap is reused, and repeated calls do no
		// work.
		if (WallpaperState.scaledDirty || WallpaperState.filterDirty) {
			// Recycle current filtered bitmap
			// unless scaledDirty is true
			if (!WallpaperState.scaledDirty)  {
				// Recycling frees the old pixels before a new full-size copy is allocated, which
				// lowers peak memory.
				try {
					if (WallpaperState.scaledBitmap != null) {
						WallpaperState.scaledBitmap.recycle();
						// Nulling the reference keeps anything from drawing a recycled bitmap if
						// no branch below assigns a new one.
						WallpaperState.scaledBitmap = null;
					}
				} catch (Exception e) {
					/* ignore */
				}
			}
			// Build the filtered bitmap from the source bitmap
			if (WallpaperState.sourceBitmap != null) {
				// The size is read again on every rebuild, because a newly loaded source may have
				// different dimensions.
				bitmapWidth = WallpaperState.sourceBitmap.getWidth();
				bitmapHeight = WallpaperState.sourceBitmap.getHeight();
				// Apply the chosen bitmap filter
				if (selectedFilter.equals("0")) {
					// No overlay is drawn for code "0"; the source's pixels are published as they
					// are.
					WallpaperState.scaledBitmap = Bitmap.createBitmap(WallpaperState.sourceBitmap);
				} else if (selectedFilter.equals("1")) {
					//Apply magenta filter to Bitmap
					Bitmap filtered = WallpaperState.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
					// Canvas can draw only into a mutable bitmap, which is why the copy above
					// passes true.
					Canvas canvas = new Canvas(filtered);
					// The gradient's x stays at 0 while its y runs from 0 to the bitmap height, so
					// colours change from top to bottom only, and CLAMP extends the end colours.
					LinearGradient shader = new LinearGradient(0, 0, 0,
							canvas.getHeight(), magentaColors, magentaStops, TileMode.CLAMP);
					Paint paint = new Paint();
					paint.setStyle(Style.FILL);
					// The paint's alpha also scales the shader's colours. For example, a source
					// red of 100 under magenta red 204 gives about 100×145/255 + 204×110/255 ≈ 57
					// + 88 = 145.
					paint.setAlpha(110);
					paint.setShader(shader);
					// The fill covers the entire copy, so every pixel is blended once.
					canvas.drawRect(0, 0, bitmapWidth,
							bitmapHeight, paint);
					// Set the scaled bitmap to be used as the live wallpaper
					WallpaperState.scaledBitmap = Bitmap.createBitmap(filtered);
				} else if (selectedFilter.equals("2")) {
					//Apply yellow filter to Bitmap
					Bitmap filtered = WallpaperState.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
					Canvas canvas = new Canvas(filtered);
					// Same steps as the magenta tint, using the yellow arrays.
					LinearGradient shader = new LinearGradient(0, 0, 0,
							canvas.getHeight(), yellowColors, yellowStops, TileMode.CLAMP);
					Paint paint = new Paint();
					paint.setStyle(Style.FILL);
					paint.setAlpha(110);
					paint.setShader(shader);
					canvas.drawRect(0, 0, bitmapWidth,
							bitmapHeight, paint);
					// Set the scaled bitmap to be used as the live wallpaper
					WallpaperState.scaledBitmap = Bitmap.createBitmap(filtered);
				} else if (selectedFilter.equals("3")) {
					//Apply green filter to Bitmap
					Bitmap filtered = WallpaperState.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
					Canvas canvas = new Canvas(filtered);
					// Same steps as the magenta tint, using the green colours with uniformStops.
					LinearGradient shader = new LinearGradient(0, 0, 0,
							canvas.getHeight(), greenColors, uniformStops, TileMode.CLAMP);
					Paint paint = new Paint();
					paint.setStyle(Style.FILL);
					paint.setAlpha(110);
					paint.setShader(shader);
					canvas.drawRect(0, 0, bitmapWidth,
							bitmapHeight, paint);
					// Set the scaled bitmap to be used as the live wallpaper
					WallpaperState.scaledBitmap = Bitmap.createBitmap(filtered);
				} else if (selectedFilter.equals("4")) { 
					//Set grayscale filter
					WallpaperState.scaledBitmap = toGrayscale(WallpaperState.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true));
				} else if (selectedFilter.equals("5")) {
					//Apply blue filter to Bitmap
					Bitmap filtered = WallpaperState.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
					Canvas canvas = new Canvas(filtered);
					// Same steps as the magenta tint, using the blue colours.
					LinearGradient shader = new LinearGradient(0, 0, 0,
							canvas.getHeight(), blueColors, uniformStops, TileMode.CLAMP);
					Paint paint = new Paint();
					paint.setStyle(Style.FILL);
					paint.setAlpha(110);
					paint.setShader(shader);
					canvas.drawRect(0, 0, bitmapWidth,
							bitmapHeight, paint);
					// Set the scaled bitmap to be used as the live wallpaper
					WallpaperState.scaledBitmap = Bitmap.createBitmap(filtered);
				} else if (selectedFilter.equals("6")) {
					//Apply grey filter to Bitmap
					Bitmap filtered = WallpaperState.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
					Canvas canvas = new Canvas(filtered);
					// Same steps as the magenta tint, using the grey colours.
					LinearGradient shader = new LinearGradient(0, 0, 0,
							canvas.getHeight(), greyColors, uniformStops, TileMode.CLAMP);
					Paint paint = new Paint();
					paint.setStyle(Style.FILL);
					paint.setAlpha(110);
					paint.setShader(shader);
					canvas.drawRect(0, 0, bitmapWidth,
							bitmapHeight, paint);
					// Set the scaled bitmap to be used as the live wallpaper
					WallpaperState.scaledBitmap = Bitmap.createBitmap(filtered);
				} else if (selectedFilter.equals("7")) {
					//Apply orange filter to Bitmap
					Bitmap filtered = WallpaperState.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
					Canvas canvas = new Canvas(filtered);
					// Same steps as the magenta tint, using the orange colours.
					LinearGradient shader = new LinearGradient(0, 0, 0,
							canvas.getHeight(), orangeColors, uniformStops, TileMode.CLAMP);
					Paint paint = new Paint();
					paint.setStyle(Style.FILL);
					paint.setAlpha(110);
					paint.setShader(shader);
					canvas.drawRect(0, 0, bitmapWidth,
							bitmapHeight, paint);
					// Set the scaled bitmap to be used as the live wallpaper
					WallpaperState.scaledBitmap = Bitmap.createBitmap(filtered);
				} else if (selectedFilter.equals("8")) {
					//Apply cyan filter to Bitmap
					Bitmap filtered = WallpaperState.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
					Canvas canvas = new Canvas(filtered);
					// Same steps as the magenta tint, using the cyan colours.
					LinearGradient shader = new LinearGradient(0, 0, 0,
							canvas.getHeight(), cyanColors, uniformStops, TileMode.CLAMP);
					Paint paint = new Paint();
					paint.setStyle(Style.FILL);
					paint.setAlpha(110);
					paint.setShader(shader);
					canvas.drawRect(0, 0, bitmapWidth,
							bitmapHeight, paint);
					// Set the scaled bitmap to be used as the live wallpaper
					WallpaperState.scaledBitmap = Bitmap.createBitmap(filtered);
				} else if (selectedFilter.equals("9")) {
					//Apply brown filter to Bitmap
					Bitmap filtered = WallpaperState.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
					Canvas canvas = new Canvas(filtered);
					// Same steps as the magenta tint, using the brown colours.
					LinearGradient shader = new LinearGradient(0, 0, 0,
							canvas.getHeight(), brownColors, uniformStops, TileMode.CLAMP);
					Paint paint = new Paint();
					paint.setStyle(Style.FILL);
					paint.setAlpha(110);
					paint.setShader(shader);
					canvas.drawRect(0, 0, bitmapWidth,
							bitmapHeight, paint);
					// Set the scaled bitmap to be used as the live wallpaper
					WallpaperState.scaledBitmap = Bitmap.createBitmap(filtered);
				} else if (selectedFilter.equals("10")) {
					//Apply tomato filter to Bitmap
					Bitmap filtered = WallpaperState.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
					Canvas canvas = new Canvas(filtered);
					// Same steps as the magenta tint, using the tomato arrays.
					LinearGradient shader = new LinearGradient(0, 0, 0,
							canvas.getHeight(), tomatoColors, tomatoStops, TileMode.CLAMP);
					Paint paint = new Paint();
					paint.setStyle(Style.FILL);
					paint.setAlpha(110);
					paint.setShader(shader);
					canvas.drawRect(0, 0, bitmapWidth,
							bitmapHeight, paint);
					// Set the scaled bitmap to be used as the live wallpaper
					WallpaperState.scaledBitmap = Bitmap.createBitmap(filtered);
				} else if (selectedFilter.equals("11")) {
					//Apply sunset filter to Bitmap
					Bitmap filtered = WallpaperState.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
					Canvas canvas = new Canvas(filtered);
					// Five colours are paired with five stops, the first at 0.2. On a bitmap 1000
					// pixels high, rows 0–200 show the first colour, row 400 the second, and row
					// 1000 the last, with blends in between.
					LinearGradient shader = new LinearGradient(0, 0, 0,
							canvas.getHeight(), sunsetColors, sunsetStops, TileMode.CLAMP);
					Paint paint = new Paint();
					paint.setStyle(Style.FILL);
					paint.setAlpha(110);
					paint.setShader(shader);
					canvas.drawRect(0, 0, bitmapWidth,
							bitmapHeight, paint);
					// Set the scaled bitmap to be used as the live wallpaper
					WallpaperState.scaledBitmap = Bitmap.createBitmap(filtered);
				} 

			} 
			//Reset flags
			WallpaperState.scaledDirty = false;
			// Both flags are cleared even when the source was null or the code matched nothing, so
			// the next call does nothing until a flag is set again.
			WallpaperState.filterDirty = false;
			// Let's try to release some memory
			System.gc();

		}

	}

}
