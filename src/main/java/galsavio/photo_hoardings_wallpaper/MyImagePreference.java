/*
 * A settings row that shows an image and a caption taken from two public fields and stores no
 * value of its own.
 */
package galsavio.photo_hoardings_wallpaper;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MyImagePreference extends Preference {
	private TextView textView;
	private ImageView imageView;
	public String imageText;
	public int imageResId;
	
	public MyImagePreference(Context context) {
		super(context);
	}

	public MyImagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyImagePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Returning false keeps this row from saving a value to shared preferences.
	 */
	@Override
	public boolean isPersistent() {
		return false;
	}
	
	/**
	 * Reads imageResId and imageText on each bind, so they must be set before the row is shown, as
	 * LeafSettingsActivity does after findPreference.
	 */
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		imageView = (ImageView) view.findViewById(R.id.recommend_image);
		textView = (TextView) view.findViewById(R.id.recommend_text);
		imageView.setImageResource(imageResId);
		textView.setText(imageText);
	}
}
