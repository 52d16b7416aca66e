package app.battery;

import android.database.sqlite.SQLiteDatabase;

/**
 * DatabaseSchema interface
 *
 * Define the current DB names and version
 */
public interface DatabaseSchema {
    /**
     * The DB name.
     *
     * @return the name of the DB
     */
    String getName();

    /**
     * The DB version.
     *
     * @return the DB version
     */
    int getVersion();

    /**
     * Callback for when the database is created.
     *
     * @param db The database to create tables in.
     */
    void onCreate(SQLiteDatabase db);

    /**
     * Callback invoked when an existing DB is opened.
     * @param db The database being opened
     */
    void onOpen(SQLiteDatabase db);

    /**
     * Callback for when the database is upgraded.
     *
     * @param db The database to upgrade tables in.
     * @param oldVersion previous DB version
     * @param newVersion new DB version
     */
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
