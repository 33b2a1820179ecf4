package galsavio.photo_hoardings_wallpaper.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class AppUtils {
	/** Request code of the storage permission request. */
	private static final int PERMISSION_REQUEST = 100;

	public interface Callback {
		void onComplete();
	}

	public interface PermissionCallback {
		void onGranted();
		void onDenied();
	}

	public static void showAppName(Activity activity, String name) {
		Toast.makeText(activity, name, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs the callback at once when the storage permission is held; otherwise asks for it, and
	 * the answer comes back through the activity's onRequestPermissionsResult.
	 */
	public static void runWithPermission(Activity activity, Callback callback) {
		if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			callback.onComplete();
		} else {
			activity.requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, PERMISSION_REQUEST);
		}
	}

	public static void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
		if (requestCode != PERMISSION_REQUEST) {
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			callback.onGranted();
		} else {
			callback.onDenied();
		}
	}
}
