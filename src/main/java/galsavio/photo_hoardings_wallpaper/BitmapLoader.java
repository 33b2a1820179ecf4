package galsavio.photo_hoardings_wallpaper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

public class BitmapLoader {
	
	public static Bitmap decodeSampledFile(Context ctx, String path, int minSize) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decode only the metadata to get the image dimensions
        options.inJustDecodeBounds = true;
        try {
            FileInputStream in = new FileInputStream(path);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int widthSample = options.outWidth;
            int heightSample = options.outHeight;
            int sampleSize = 1;
            // This halves while both halved sides stay at least minSize. For example, 4000x3000
            // with minSize 1080 halves once (2000x1500) and then stops, giving sampleSize 2.
            while (widthSample / 2 >= minSize && heightSample / 2 >= minSize) {
                widthSample /= 2;
                heightSample /= 2;
                // sampleSize doubles with each halving, as BitmapFactory takes powers of two.
                sampleSize *= 2;
            }
            // Now actually decode the bitmap with the computed sample size
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            // The file is opened a second time because the bounds-only pass has already consumed
            // the first stream.
            in = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();

        } catch (IOException f) {
            // A missing file is logged and null is returned. The caller then leaves sourceBitmap
            // null.
            Log.w("com.example.loader.LoaderUtil", f.getMessage());
        }
        return bitmap;
    }
	
	/**
     * Retrieves the absolute path to an URI
     * It currently deals with two types of content URIs (file://... and content://...)
     * @param context the Activity context
     * @param uriString - the URI used to retrieve the file from
     * @return the absolute path to the URI. Null if it can't find the file
     */
    public static String getFilePathFromUri(Context context, String uriString) {
        String filePath = null;
        // getScheme() returns null for a URI without a scheme, so this call throws in that case.
        if (Uri.parse(uriString).getScheme().equals("content")) {
            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = context.getContentResolver().query(
                    Uri.parse(uriString), projection, null, null, null);
            if (cursor != null) {
                // Throws IllegalArgumentException if the provider does not expose the DATA column.
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(column_index);
                }
                cursor.close();
            }
        }
        // A file URI maps straight to its path. Any other scheme leaves filePath null.
        if (Uri.parse(uriString).getScheme().equals("file")) {
            filePath = Uri.parse(uriString).getPath();
        }
        return filePath;
    }
	
}
