package galsavio.photo_hoardings_wallpaper.exitpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import galsavio.photo_hoardings_wallpaper.R;

/**
 * Asks whether to leave the app: yes answers RESULT_OK, no closes this page only.
 */
public class ExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit);

		findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
