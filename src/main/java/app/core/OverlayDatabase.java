/*
 * Stores overlay line settings in an overlay_lines table and keeps a process-wide cache of them in
 * a static SparseArray keyed by data id. Each public accessor except loadLines locks the cache and
 * fills it from the table first whenever it is empty, so emptiness doubles as the "not loaded"
 * signal. Reads are then served from memory, while saves and removals update both the cache and
 * the table. The style column packs four enum ordinals, one per byte; loadLines unpacks them and
 * saveLine packs them back.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseArray;

import java.util.Arrays;

import lib3c.db.SearchHistoryDatabase;

public final class OverlayDatabase extends SearchHistoryDatabase {
    /**
     * Shared by all instances and guarded by synchronizing on itself; an empty array means the
     * table has not been loaded.
     */
    public static final SparseArray overlayLines = new SparseArray<>();

    /**
     * Set the first time this instance tries to add the color2 column, so the ALTER runs at most
     * once per instance even when many rows lack the column.
     */
    public boolean columnAdded = false;

    public OverlayDatabase(final Context context) {
        super(context, new AppDatabaseHelper(7));
    }

    public OverlayDatabase(final Context context, final SQLiteDatabase database) {
        super(context, database);
    }

    public final void removeLine(final int dataId) {
        try {
            // The row is deleted first; a database failure is only logged, and the line is still
            // dropped from the cache.
            getDatabase().delete("overlay_lines", "data_id='" + dataId + "'", null);
        } catch (Exception e) {
            Log.e("3c.indicators", "Failed to delete overlay line", e);
        }
        synchronized (overlayLines) {
            if (overlayLines.size() == 0) {
                loadLines();
            }
            overlayLines.remove(dataId);
        }
    }

    public final int count() {
        synchronized (overlayLines) {
            int ret = overlayLines.size();
            // A count of zero triggers a reload, so an empty table costs one query on every call.
            if (ret == 0) {
                loadLines();
                ret = overlayLines.size();
            }
            return ret;
        }
    }

    public final OverlayLine[] getLines() {
        OverlayLine[] lines;
        synchronized (overlayLines) {
            int i;
            int count = overlayLines.size();
            if (count == 0) {
                loadLines();
                count = overlayLines.size();
            }
            // The array is filled from the SparseArray in key order, then re-sorted with
            // ItemComparator while the lock is still held.
            lines = new OverlayLine[count];
            for (i = 0; i < count; i++) {
                lines[i] = (OverlayLine) overlayLines.get(overlayLines.keyAt(i));
            }

            Arrays.sort(lines, new ItemComparator(9));
        }
        return lines;
    }

    public final void loadLines() {
        Cursor list = null;
        try {
            // Rows come back ordered by priority; a failed query leaves the cursor null, and the
            // cache is then left untouched.
            list = getDatabase().query("overlay_lines", null, null, null, null, null, "priority");
        } catch (Exception e) {
            Log.e("3c.indicators", "Failed to load overlay lines", e);
        }

        if (list != null) {
            list.moveToFirst();
            int COUNT = list.getCount();
            int i;
            OverlayLine line;
            // The cache is cleared only once a cursor has been obtained, then rebuilt row by row.
            overlayLines.clear();

            for (i = 0; i < COUNT; i++) {
                line = new OverlayLine();
                line.color = list.getInt(list.getColumnIndex("color"));
                // getColumnIndex returns -1 when the column is absent; color2 then keeps its
                // default, and the table is altered so that a later query can read the column.
                if (list.getColumnIndex("color2") != -1) {
                    line.color2 = list.getInt(list.getColumnIndex("color2"));
                } else if (!columnAdded) {
                    // Older tables lack the second color column
                    columnAdded = true;
                    try {
                        getDatabase().execSQL("ALTER TABLE overlay_lines ADD COLUMN color2 INT DEFAULT 0;");
                    } catch (Exception ignored) {}
                }
                line.padding = list.getInt(list.getColumnIndex("padding"));
                // Style packs four values, one per byte
                final int val = list.getInt(list.getColumnIndex("style"));
                // Each byte indexes the values returned by ListUtils.typeValues; e.g. style
                // 0x03010204 gives primaryStyle index 4, primaryPosition 2, secondaryPosition 1
                // and secondaryStyle 3.
                line.primaryStyle = ListUtils.typeValues(5)[val & 0xFF];
                line.primaryPosition = ListUtils.typeValues(3)[(val >> 8) & 0xFF];
                line.secondaryPosition = ListUtils.typeValues(3)[(val >> 16) & 0xFF];
                line.secondaryStyle = ListUtils.typeValues(5)[(val >> 24) & 0xFF];
                line.thickness = list.getInt(list.getColumnIndex("thickness"));
                line.dataId = list.getInt(list.getColumnIndex("data_id"));
                line.priority = list.getInt(list.getColumnIndex("priority"));

                // A repeated data id replaces the earlier row in the cache.
                overlayLines.put(line.dataId, line);
                list.moveToNext();
            }
            list.close();
        }
    }

    public final void saveLine(final OverlayLine line) {
        synchronized (overlayLines) {
            // Loading before the put matters: putting into an empty cache would make it non-empty,
            // and the other stored lines would never be loaded.
            if (overlayLines.size() == 0) {
                loadLines();
            }
            // The cache is updated before the insert, so it shows the line even when the insert
            // fails.
            overlayLines.put(line.dataId, line);
        }
        final ContentValues values = new ContentValues();
        values.put("color", line.color);
        values.put("color2", line.color2);
        values.put("padding", line.padding);
        // Inverse of the decode in loadLines; e.g. ordinals 4, 2, 1 and 3 give 4 + (2<<8) +
        // (1<<16) + (3<<24) = 0x03010204.
        values.put("style", ListUtils.ordinalOf(line.primaryStyle) + (ListUtils.ordinalOf(line.primaryPosition) << 8) +
                (ListUtils.ordinalOf(line.secondaryPosition) << 16) + (ListUtils.ordinalOf(line.secondaryStyle) << 24));
        values.put("thickness", line.thickness);
        values.put("data_id", line.dataId);
        values.put("priority", line.priority);
        try {
            // An insert failure is only logged, and the cache keeps the new line.
            getDatabase().insert("overlay_lines", null, values);
        } catch (Exception e) {
            Log.e("3c.indicators", "Failed to store overlay line", e);
        }
    }
}
