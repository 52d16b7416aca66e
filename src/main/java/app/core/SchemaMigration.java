package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * One step of the battery database upgrade, run by TunerDbConfig.onUpgrade on the handle being
 * upgraded. Without a step it adds the tables the file lacks; steps 2, 1 and 0 (versions 125, 127
 * and 128) add the later columns that carry defaults in the current schema. A column that is
 * already there is left alone, so a step may run on a file that has it.
 */
public final class SchemaMigration {
    public final Context context;
    public final SQLiteDatabase database;

    public SchemaMigration(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
        // The current tables are made with "if not exists"
        new Sentinel(14).onCreate(database);
    }

    public SchemaMigration(Context context, SQLiteDatabase database, int step) {
        this.context = context;
        this.database = database;
        switch (step) {
            case 2:
                addColumn("batteries", "total_mA", "long");
                addColumn("batteries", "total_percent", "long");
                addColumn("batteries", "total_cycles", "integer");
                break;
            case 1:
                addColumn("cycles", "type", "int default 0");
                break;
            case 0:
                addColumn("cycles", "ts_start", "long default 0");
                break;
        }
    }

    private void addColumn(String table, String column, String definition) {
        try (Cursor cursor = database.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                if (column.equalsIgnoreCase(cursor.getString(nameIndex))) {
                    return;
                }
            }
        }
        try {
            database.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + definition + ";");
        } catch (Exception e) {
            Log.e("3c.app.bm", "Migrating DB - failed to add " + table + "." + column, e);
        }
    }
}
