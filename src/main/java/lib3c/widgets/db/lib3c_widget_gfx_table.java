/*
 * Keeps graph samples per widget in a SQLite table: addHistory inserts one row, regulateHistory
 * deletes a widget's oldest rows, and getHistory reads its rows back ordered by time. Each call
 * gets the database from the helper, and any failure is logged and swallowed, so a write can be
 * lost and a read can return a partial or empty list. getHistory also records the newest timestamp
 * it read in last_update.
 */
package lib3c.widgets.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import lib3c.widgets.data.lib3c_widget_graph;

/**
 * The samples of the graph widgets, kept so a widget shows its history again after a restart.
 */
public class lib3c_widget_gfx_table extends SQLiteOpenHelper {
    public static final String TABLE = "widget_graphs";

    // Time of the newest sample read by getHistory, 0 when there is none
    public long last_update;

    public lib3c_widget_gfx_table(Context context) {
        // The application context keeps the helper from holding on to an activity; onCreate runs
        // only when the database file is first made, so existing databases keep their schema at
        // version 1.
        super(context.getApplicationContext(), "widget_graphs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (widget_id INTEGER, ts INTEGER, value1 INTEGER, value2 INTEGER)");
        // The index on widget_id then ts serves both the per-widget time-ordered read and the
        // oldest-first delete.
        db.execSQL("CREATE INDEX widget_graphs_widget ON " + TABLE + " (widget_id, ts)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addHistory(int widgetId, long ts, int value1, int value2) {
        ContentValues values = new ContentValues();
        values.put("widget_id", widgetId);
        values.put("ts", ts);
        values.put("value1", value1);
        values.put("value2", value2);
        try {
            getWritableDatabase().insert(TABLE, null, values);
        } catch (Exception e) {
            Log.e("3c.widgets", "Failed to store widget graph sample", e);
        }
    }

    /**
     * Drops the count oldest samples of the widget.
     */
    public void regulateHistory(int widgetId, int count) {
        try {
            // The subquery picks the rowids of the count oldest samples of the widget; for
            // example, count 10 with 50 stored leaves the newest 40, and a count at or above the
            // total empties that widget's history.
            getWritableDatabase().execSQL("DELETE FROM " + TABLE + " WHERE rowid IN (SELECT rowid FROM " + TABLE
                    + " WHERE widget_id = ? ORDER BY ts LIMIT ?)", new Object[]{widgetId, count});
        } catch (Exception e) {
            Log.e("3c.widgets", "Failed to trim widget graph samples", e);
        }
    }

    /**
     * The samples of the widget, oldest first.
     */
    public ArrayList<lib3c_widget_graph> getHistory(int widgetId) {
        ArrayList<lib3c_widget_graph> list = new ArrayList<>();
        // Reset before the query so that a widget with no samples, or a query that fails at once,
        // leaves last_update at 0.
        last_update = 0;
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"ts", "value1", "value2"},
                "widget_id = ?", new String[]{String.valueOf(widgetId)}, null, null, "ts")) {
            while (c.moveToNext()) {
                lib3c_widget_graph dp = new lib3c_widget_graph();
                dp.ts = c.getLong(0);
                dp.value1 = c.getInt(1);
                dp.value2 = c.getInt(2);
                list.add(dp);
                // Rows arrive ordered by ts, so the last one assigned is the newest.
                last_update = dp.ts;
            }
        } catch (Exception e) {
            Log.e("3c.widgets", "Failed to load widget graph samples", e);
        }
        return list;
    }
}
