package galsavio.photo_hoardings_wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would: opens the launch screen, then the settings screen its Settings
 * button opens, and writes each screen to target/screens/. Not a test of a job.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Activity launch = Robolectric.buildActivity(LunchSettings.class).setup().get();
		write(launch, "launch.png");
		launch.findViewById(R.id.settings).performClick();
		Intent next = shadowOf(launch).getNextStartedActivity();
		Activity settings = Robolectric.buildActivity(LeafSettingsActivity.class, next).setup().get();
		write(settings, "settings.png");
	}

	private static void write(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
