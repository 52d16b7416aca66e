package app.core;

import android.app.Activity;
import android.database.Cursor;

import java.util.ArrayList;

import lib3c.db.SearchHistoryDatabase;

/**
 * The file explorer's favorite folders (lib3c_files.db, table explorer_favs) and the folders
 * opened lately, kept in the search history under their own group.
 */
public final class FavoritesDb extends SearchHistoryDatabase {
    /** The search history group of the recently opened folders. */
    public static final String RECENT_GROUP = "explorer_recent";

    public FavoritesDb(Activity activity) {
        super(activity, new AppDatabaseHelper(5));
    }

    /** The favorite folders' paths, by name. */
    public String[] getFavorites() {
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = getDatabase().query("explorer_favs", new String[]{"path"}, null, null, null, null, "name");
        if (cursor != null) {
            while (cursor.moveToNext()) paths.add(cursor.getString(0));
            cursor.close();
        }
        return paths.toArray(new String[0]);
    }

    /** The recently opened folders, latest first. */
    public String[] getRecents() {
        ArrayList<String> paths = new ArrayList<>();
        BatteryDb history = new BatteryDb(context, 6);
        Cursor cursor = history.getSearchHistory(RECENT_GROUP);
        if (cursor != null) {
            while (cursor.moveToNext()) paths.add(cursor.getString(1));
            cursor.close();
        }
        history.close();
        return paths.toArray(new String[0]);
    }
}
