package app.battery;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.core.AppDatabaseHelper;

import lib3c.db.SearchHistoryDatabase;

/**
 * The profiles database (lib3c_profiles.db, table profile: id, type flags, profile text) as the
 * profile service reads it.
 */
public class ProfileDatabase extends SearchHistoryDatabase {
    /** Who opened it, as BatteryDb's mode; the profile service opens mode 0. */
    public final int mode;

    public ProfileDatabase(Context context, int mode) {
        super(context, new AppDatabaseHelper(8));
        this.mode = mode;
    }

    /** The profile of that id, null when there is none or it cannot be read. */
    public ProfileEntry getEntry(long id) {
        return readEntry("id = ?", new String[]{String.valueOf(id)}, null);
    }

    /** The most recently stored profile (highest id), null when there is none. */
    public ProfileEntry getLatestEntry() {
        return readEntry(null, null, "id DESC");
    }

    private ProfileEntry readEntry(String selection, String[] args, String order) {
        ProfileEntry entry = null;
        try {
            Cursor cursor = getDatabase().query("profile", null, selection, args, null, null, order, "1");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    entry = new ProfileEntry(cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                            cursor.getLong(cursor.getColumnIndexOrThrow("type")),
                            cursor.getString(cursor.getColumnIndexOrThrow("profile")));
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.w("3c.profiles", "Failed to read profile " + selection + " " + (args == null ? "" : args[0]), e);
        }
        return entry;
    }
}
