/*
 * Supplies the rows of a single-choice list, each showing an image resource and a label taken from
 * parallel arrays by position. The row whose position equals the index passed at construction is
 * shown as checked.
 */
package galsavio.photo_hoardings_wallpaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

public class ImageListAdapter extends ArrayAdapter<CharSequence> {

    private int selectedIndex = 0;
    private int[] imageResIds = null;

    /**
     * imageResIds must have at least as many entries as objects, because getView indexes it with
     * the same position.
     */
    public ImageListAdapter(Context ctx, int layoutResourceId,
            CharSequence[] objects, int[] imageResIds,  int selectedIndex) {
        super(ctx, layoutResourceId, objects);
        this.selectedIndex = selectedIndex;
        this.imageResIds = imageResIds;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        // The adapter's context is cast to Activity, so it must be built with an Activity context
        // or this cast throws.
        LayoutInflater inflater = ((Activity)super.getContext()).getLayoutInflater();
        // A new row is inflated on every call and convertView is never reused, so each row starts
        // from the layout's own defaults.
        View v = inflater.inflate(R.layout.listitem, parent, false);
        v.setBackgroundResource(R.color.White);
        ImageView imgView =(ImageView)v.findViewById(R.id.image);
        imgView.setImageResource(imageResIds[position]);
        CheckedTextView checkTxt = (CheckedTextView) v.findViewById(R.id.check);
        checkTxt.setTextColor(Color.BLACK);
        checkTxt.setText(this.getItem(position));
        // Only the matching row is set checked; the others are never set, since each view is
        // freshly inflated.
        if(position == selectedIndex) {
            checkTxt.setChecked(true);
        }
        return v;
    }
}
