package app.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * What SearchHistoryDatabase needs to open a database: its file name, schema version, and how to
 * create it and bring an older version up to date.
 */
public interface SqlSource {
    String getName();

    int getVersion();

    void onCreate(SQLiteDatabase database);

    void onUpgrade(SQLiteDatabase database, int version);
}
