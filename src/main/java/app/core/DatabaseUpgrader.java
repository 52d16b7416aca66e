package app.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates a database with its final schema, or brings one made with an older version up to date.
 * This is what a database source hands to the database classes.
 */
public interface DatabaseUpgrader extends SqlSource {
    void onCreate(SQLiteDatabase database);

    void onUpgrade(SQLiteDatabase database, int oldVersion);
}
