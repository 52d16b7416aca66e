package app.core;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

/**
 * The app names of the name cache: the "names" table, read once into memory (nameCache, shared
 * and guarded by LOCK).
 */
public class AppNamesDb extends NameCache {
    public static final Object LOCK = new Object();
    public static HashMap<String, String> nameCache;

    public AppNamesDb(Context context, int mode) {
        super(context, mode);
    }

    /** Reads the names table into nameCache, unless it was read already. Callers hold LOCK. */
    public void loadNames() {
        if (nameCache != null) {
            return;
        }
        HashMap<String, String> names = new HashMap<>();
        Cursor cursor = getDatabase().query("names", new String[] { "package", "name" }, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                names.put(cursor.getString(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        nameCache = names;
    }
}
