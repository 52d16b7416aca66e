/*
 * Loads saved network folders from a database table into a map sorted by name, ignoring case. load
 * reads every row of the given table, or of "explorer_nets" when none is given. It turns the
 * stored type into a NetFolderType: by enum name for the current table, and by old numeric codes
 * for a named older table. The remaining columns of the row then fill one NetFolder. A failed
 * query is logged and leaves the map as it was.
 */
package app.battery;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.TreeMap;

import app.core.StringUtils3;

/**
 * The saved network folders of a database. Folders are kept sorted and keyed by name, ignoring
 * case. A row whose name compares equal to an earlier one replaces it.
 */
public class NetFolderStore {
    public final Context context;
    public final SQLiteDatabase database;
    public TreeMap<String, NetFolder> folders;

    public final String nameColumn = "name";
    public final String typeColumn = "type";
    public final String pathColumn = "path";
    public final String domainColumn = "domain";
    public final String userColumn = "user";
    public final String passwordColumn = "password";
    public final String serverColumn = "server";
    public final String portColumn = "port";
    public final String secureColumn = "secure";

    public NetFolderStore(Context context, SQLiteDatabase db) {
        this.context = context;
        this.database = db;
        folders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    }

    /**
     * Both accessors return the database passed to the constructor; this class never opens or
     * closes it.
     */
    public SQLiteDatabase getDB() {
        return database;
    }

    public SQLiteDatabase getWritableDatabase() {
        return database;
    }

    public void loadTable(String dbFrom) {
        load(dbFrom);
    }

    public void load(String dbFrom) {
        Cursor cursor = null;
        try {
            // A null name reads the current table; any other name is read as an older table whose
            // types are numeric codes.
            cursor = getDB().query(dbFrom == null ? "explorer_nets" : dbFrom, null, null, null, null, null, null);
        } catch (Exception e) {
            Log.e("3c.db", "Failed to load net folders", e);
        }

        if (cursor != null) {
            cursor.moveToFirst();

            int last = cursor.getCount();
            // The map is cleared only after the query returned a cursor, so a failed query keeps
            // the folders of the last load, while an empty table leaves the map empty.
            folders.clear();
            NetFolder.NetFolderType defTypeSmb = NetFolder.NetFolderType.SMB2;
            NetFolder.NetFolderType defTypeFtp = NetFolder.NetFolderType.FTP;
            for (int i = 0; i < last; i++) {
                NetFolder folder = new NetFolder();
                folder.name = cursor.getString(cursor.getColumnIndex(nameColumn));
                String type = cursor.getString(cursor.getColumnIndex(typeColumn));
                if (dbFrom != null) {
                    // OLD type that was not saved as enum name
                    switch ((int) StringUtils3.parseLong(type, -1)) {
                        case 0:
                            folder.type = NetFolder.NetFolderType.SMB;
                            break;
                        case 2:
                            folder.type = defTypeSmb;
                            break;
                        case 1:
                            folder.type = defTypeFtp;
                            break;
                        case 3:
                            folder.type = defTypeFtp;
                            folder.secure = true;
                            break;
                        case 4:
                            folder.type = NetFolder.NetFolderType.WEB;
                            break;
                    }
                } else {
                    // types saved as enum name
                    try {
                        folder.type = NetFolder.NetFolderType.valueOf(type);
                    } catch (IllegalArgumentException ignored) {
                        // Under the current scheme, a name that matches no enum constant falls
                        // back to SMB2.
                        folder.type = defTypeSmb;
                    }
                }
                folder.domain = cursor.getString(cursor.getColumnIndex(domainColumn));
                folder.user = cursor.getString(cursor.getColumnIndex(userColumn));
                folder.password = cursor.getString(cursor.getColumnIndex(passwordColumn));
                folder.server = cursor.getString(cursor.getColumnIndex(serverColumn));
                int index = cursor.getColumnIndex(secureColumn);
                // A table without a secure column keeps the secure flag set by the type code.
                folder.secure = folder.secure || (index != -1 && cursor.getInt(index) == 1);
                index = cursor.getColumnIndex(portColumn);
                // A table without a port column gives an empty port instead of null.
                folder.port = index != -1 ? cursor.getString(index) : "";
                folder.path = cursor.getString(cursor.getColumnIndex(pathColumn));

                folders.put(folder.name, folder);
                cursor.moveToNext();
            }
            cursor.close();
        }
    }
}
