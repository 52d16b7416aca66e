package app.battery;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.TreeMap;

/**
 * The saved network folders, by name, read from a table of the database.
 */
public final class NetFolderStore {
    public final Context context;
    public final SQLiteDatabase database;
    public final TreeMap<String, NetFolder> folders = new TreeMap<>();

    public NetFolderStore(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    public SQLiteDatabase getDB() {
        return database;
    }

    /**
     * Adds the folders of the given table (explorer_nets when null). A missing table or column
     * leaves the folders read so far.
     */
    public void load(String table) {
        Cursor cursor = null;
        try {
            cursor = database.query(table != null ? table : "explorer_nets", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                NetFolder folder = new NetFolder();
                folder.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                folder.type = column(cursor, "type");
                folder.server = column(cursor, "server");
                folder.port = column(cursor, "port");
                folder.path = column(cursor, "path");
                folder.domain = column(cursor, "domain");
                folder.user = column(cursor, "user");
                folder.password = column(cursor, "password");
                String secure = column(cursor, "secure");
                folder.secure = secure == null || !secure.equals("0");
                folders.put(folder.name, folder);
            }
        } catch (Exception e) {
            Log.w("3c.db", "Cannot read net folders from " + table, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index < 0 ? null : cursor.getString(index);
    }
}
