/*
 * Presents the two arrays of FavoritesData as one list, favorites first and then recents, each row
 * a padded TextView showing the path.
 */
package app.core;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The rows of the favorites dialog (MultiTask 20): the favorite folders, then the recent ones.
 */
public final class FavoritesAdapter extends BaseAdapter {
    public final Activity activity;
    public final FavoritesData data;

    public FavoritesAdapter(Activity activity, FavoritesData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.favorites.length + data.recents.length;
    }

    /** The folder's path. */
    @Override
    public Object getItem(int position) {
        int favorites = data.favorites.length;
        // Positions below the favorites count index favorites and the rest index recents; e.g.
        // with 3 favorites, position 4 returns recents[1].
        return position < favorites ? data.favorites[position] : data.recents[position - favorites];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is a TextView; otherwise it builds a new row.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        // Converts 12dp to pixels for the screen's density and applies it on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setText((String) getItem(position));
        return row;
    }
}
