package galsavio.photo_hoardings_wallpaper;

/**
 * Styleable attribute sets that the app's custom views read.
 */
public class AppAttrs {
	public static class ImageListStyleable {
		/** Attributes of ImageListPreference: its one attribute names the images array. */
		public static final int[] ImageListPreference = R.styleable.ImageListPreference;
	}
}
