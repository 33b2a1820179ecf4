/*
 * Lists entries in a dialog beside images: the constructor turns a string array of image paths
 * into resource ids once, and each opening of the dialog hands them, the labels and the stored
 * value's index to ImageListAdapter.
 */
package galsavio.photo_hoardings_wallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ImageListPreference extends ListPreference {
	
	private int[] resourceIds = null;

	public ImageListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.ImageListPreference);
        
		
		int entryImages = a.getResourceId(a.getIndexCount()-1, -1);
		String[] imagePaths = context.getResources().getStringArray(entryImages);
		resourceIds = new int[imagePaths.length];
		// Turn each "folder/name.ext" path into a resource id looked up by its name
		for(int i = 0; i < imagePaths.length; i++) {
			// A path such as "res/drawable/hbg3.png" yields "drawable/hbg3", the type and name
			// that getIdentifier takes; a path with no '.' makes lastIndexOf return -1 and substring
			// throw.
			String path = imagePaths[i].substring(imagePaths[i].indexOf('/')+1, imagePaths[i].lastIndexOf('.'));
			resourceIds[i] = context.getResources().getIdentifier(path, null, context.getPackageName());
		}
        a.recycle();
		
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		SharedPreferences sp = getSharedPreferences();
		// With nothing stored, "1" is used; findIndexOfValue gives -1 when the value is not among
		// the entry values.
		String oldValue = sp.getString(getKey(), "1");
		int index = findIndexOfValue(oldValue);
		ImageListAdapter adapter = new ImageListAdapter(getContext(), R.layout.listitem, getEntries(), resourceIds, index);
		builder.setAdapter(adapter, this);
		super.onPrepareDialogBuilder(builder);
	}
}
