/*
 * A settings row that hosts a TwoDee preview; refresh() calls notifyChanged so the list rebinds
 * the row and the preview redraws.
 */
package galsavio.photo_hoardings_wallpaper;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

public class MyPreviewPreference extends Preference {
	/**
	 * Each constructor creates a separate TwoDee, and onBindView replaces it with the view found
	 * in the bound row.
	 */
	protected TwoDee preview;
	
	public MyPreviewPreference(Context context) {
		super(context);
		preview = new TwoDee(context);
	}

	public MyPreviewPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		preview = new TwoDee(context);
	}
	
	public MyPreviewPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		preview = new TwoDee(context);
	}
	
	/**
	 * Called after every wallpaper state change in LeafSettingsActivity.
	 */
	public void refresh() {
		notifyChanged();
	}
	
	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		preview = (TwoDee) view.findViewById(R.id.twod);
	}
}
