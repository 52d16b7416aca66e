package app.battery;

import android.database.sqlite.SQLiteDatabase;

/**
 * The callbacks of a database helper: its name and version, and creating, opening and upgrading the database.
 */
public interface DatabaseListener {
    String getName();
    int getVersion();
    void onCreate(SQLiteDatabase database);
    void onOpen(SQLiteDatabase database);
    void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);
}
