/*
 * Stores battery profiles as rows of the SQLite table "batteries" and keeps the current profile's
 * id in shared preferences under "currentBattery". toValues and fromCursor map SettingsData to and
 * from a row column by column, and the insert, update and query methods all build on that pair.
 * getOrCreate joins the two stores: it reads the current id and loads that row, and if there is
 * none it saves a stock profile and makes it current. Read errors are logged and come back as an
 * empty array, null or 0, never as an exception.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Date;

public class BatteryDao extends DatabaseHelper {

    /**
     * Passes a DbErrorHandler to the base class, which opens the database.
     */
    public BatteryDao(Context context) {
        super(context, new DbErrorHandler());
    }

    /**
     * Hands an already open database to the base class instead.
     */
    public BatteryDao(Context context, SQLiteDatabase database) {
        super(context, database);
    }

    /**
     * Inserts the profile as a new row, writes the new row id into battery.id and returns the same
     * object. With withId false the id column is left out, so autoincrement picks it. With true
     * the given id is inserted, and if that id already exists the insert fails.
     * SQLiteDatabase.insert reports failure as -1 rather than throwing, and callers such as
     * update2 test for that -1.
     */
    public SettingsData save(SettingsData battery, boolean withId) {
        ContentValues contentValues = toValues(battery, withId);
        battery.id = (int) getDatabase().insert("batteries", null, contentValues);
        // count() also returns 0 when its own query throws, for example when the table does not
        // exist. Such a failure therefore leads into the rebuild as well.
        if (battery.id == -1 && count() == 0) {
            try {
                // Only when no battery is stored is the table dropped. It is rebuilt with every
                // column toValues writes, and the insert is retried once; if that also fails, the
                // id stays -1.
                getDatabase().execSQL("DROP TABLE IF EXISTS batteries;");
                // The column names here must also cover everything fromCursor reads:
                // getColumnIndex returns -1 for a missing name, and reading index -1 throws.
                getDatabase().execSQL("create table batteries (id integer primary key autoincrement, name text not null, original_mAh integer, min_percent integer, max_percent integer, min_percent2 integer, max_percent2 integer, min_voltage integer, max_voltage integer, min_voltage_ref integer, max_voltage_ref integer, measured_mAh integer, in_use_mAh integer, measured_mAh2 integer, in_use_mAh2 integer, aging integer, precision integer, estimate_data text, use_start long, last_use_start long, last_use_end long, color integer, chg_on integer, dis_on integer, chg_off integer, dis_off integer, chg_on2 integer, dis_on2 integer, chg_off2 integer, dis_off2 integer, total_mA long, total_percent long, total_cycles integer );");
                battery.id = (int) getDatabase().insert("batteries", null, contentValues);
            } catch (Exception e) {
                // Any failure in the drop, create or retry is only logged. The caller still sees
                // id -1 from the first insert.
                Log.e("3c.app.bm", "Failed to add missing column color", e);
            }
        }
        return battery;
    }

    /**
     * Returns every row as a profile, sorted by name. An empty table or a query that throws both
     * give a zero-length array.
     */
    public SettingsData[] getAll() {
        try {
            Cursor cursor = getDatabase().query("batteries", null, null,
                    null, null, null, "name");
            if (cursor != null) {
                // The cursor moves one row per loop pass, so row i fills slot i. With zero rows
                // the loop body never runs.
                cursor.moveToFirst();
                int count = cursor.getCount();
                SettingsData[] batteries = new SettingsData[count];
                for (int i = 0; i < count; i++) {
                    SettingsData battery = fromCursor(cursor);
                    batteries[i] = battery;
                    cursor.moveToNext();
                }
                cursor.close();
                return batteries;
            }
        } catch (Exception e) {
            Log.e("3c.app.bm", "Failed to retrieve all batteries", e);
        }
        return new SettingsData[0];
    }

    public SettingsData[] getAllExcept(int excludedId) {
        try {
            // The id is written into the where clause as a quoted literal. Because the column is
            // declared integer, SQLite converts '5' to 5 before comparing, so id 5 is excluded.
            Cursor cursor = getDatabase().query("batteries", null, "id != '" + excludedId + "'",
                    null, null, null, "name");
            if (cursor != null) {
                cursor.moveToFirst();
                int count = cursor.getCount();
                SettingsData[] batteries = new SettingsData[count];
                for (int i = 0; i < count; i++) {
                    SettingsData battery = fromCursor(cursor);
                    batteries[i] = battery;
                    cursor.moveToNext();
                }
                cursor.close();
                return batteries;
            }
        } catch (Exception e) {
            Log.e("3c.app.bm", "Failed to retrieve all other batteries", e);
        }
        return new SettingsData[0];
    }

    /**
     * Returns the first row whose id matches, or null when no row matches or the query throws. For
     * example, getById(7) filters on "id = '7'".
     */
    public SettingsData getById(int id) {
        try {
            Cursor cursor = getDatabase().query("batteries", null, "id = '" + id + "'",
                    null, null, null, "id");
            // A null cursor throws at this call and ends in the catch block, so the result is
            // null, just as for a missing row.
            if (cursor.moveToFirst()) {
                SettingsData battery = fromCursor(cursor);
                cursor.close();
                return battery;
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("3c.app.bm", "Failed to get battery id " + id, e);
        }
        return null;
    }

    /**
     * Reads each row's id into an array and returns its length, so the result is the row count.
     * When the query throws, the result is 0, and save and getOrCreate treat that like an empty
     * table.
     */
    public int count() {
        int[] loadedBatteries;
        try {
            Cursor cursor = getDatabase().query("batteries", new String[]{"id"}, null, null, null, null, "id");
            int N = cursor.getCount();
            loadedBatteries = new int[N];
            for (int i = 0; i < N; i++) {
                cursor.moveToPosition(i);
                loadedBatteries[i] = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("3c.app.bm", "Cannot load battery information, null database", e);
            loadedBatteries = new int[0];
        }
        return loadedBatteries.length;
    }

    /**
     * includeId decides whether the id goes into the row. estimate and the three dates are only
     * written when they are not null. On insert such a column stays NULL; on update the stored
     * value stays as it was.
     */
    public final ContentValues toValues(SettingsData battery, boolean includeId) {
        ContentValues contentValues = new ContentValues();
        if (includeId) {
            contentValues.put("id", battery.id);
        }
        contentValues.put("name", battery.name);
        contentValues.put("original_mAh", battery.originalMah);
        contentValues.put("measured_mAh", battery.measuredMah);
        contentValues.put("measured_mAh2", battery.measuredMah2);
        contentValues.put("in_use_mAh", battery.inUseMah);
        contentValues.put("in_use_mAh2", battery.inUseMah2);
        contentValues.put("min_percent", battery.minPercent);
        contentValues.put("max_percent", battery.maxPercent);
        contentValues.put("min_percent2", battery.minPercent2);
        contentValues.put("max_percent2", battery.maxPercent2);
        contentValues.put("min_voltage", battery.minVoltage);
        contentValues.put("max_voltage", battery.maxVoltage);
        contentValues.put("precision", battery.precision);
        contentValues.put("min_voltage_ref", battery.minVoltageRef);
        contentValues.put("max_voltage_ref", battery.maxVoltageRef);
        contentValues.put("aging", battery.aging);
        contentValues.put("color", battery.color);
        BatteryEstimate estimate = battery.estimate;
        if (estimate != null) {
            // The estimate is stored as its toString text, and fromCursor rebuilds it through the
            // BatteryEstimate string constructor.
            contentValues.put("estimate_data", estimate.toString());
        }
        Date date = battery.useStart;
        if (date != null) {
            // Dates are stored as epoch milliseconds from getTime() and read back with new
            // Date(long).
            contentValues.put("use_start", date.getTime());
        }
        date = battery.lastUseStart;
        if (date != null) {
            contentValues.put("last_use_start", date.getTime());
        }
        date = battery.lastUseEnd;
        if (date != null) {
            contentValues.put("last_use_end", date.getTime());
        }
        contentValues.put("chg_off", battery.chgOff);
        contentValues.put("chg_on", battery.chgOn);
        contentValues.put("dis_off", battery.disOff);
        contentValues.put("dis_on", battery.disOn);
        contentValues.put("chg_off2", battery.chgOff2);
        contentValues.put("chg_on2", battery.chgOn2);
        contentValues.put("dis_off2", battery.disOff2);
        contentValues.put("dis_on2", battery.disOn2);
        contentValues.put("total_mA", battery.totalMah);
        contentValues.put("total_percent", battery.totalPercent);
        contentValues.put("total_cycles", battery.totalCycles);
        return contentValues;
    }

    /**
     * Builds a profile from the cursor's current row, finding each column by name, so column order
     * does not matter. The estimate and the three dates are always new, non-null objects, even for
     * columns that toValues skipped.
     */
    public final SettingsData fromCursor(Cursor cursor) {
        SettingsData battery = new SettingsData();
        battery.id = cursor.getInt(cursor.getColumnIndex("id"));
        battery.name = cursor.getString(cursor.getColumnIndex("name"));
        battery.originalMah = cursor.getInt(cursor.getColumnIndex("original_mAh"));
        battery.minPercent = cursor.getInt(cursor.getColumnIndex("min_percent"));
        battery.maxPercent = cursor.getInt(cursor.getColumnIndex("max_percent"));
        battery.minPercent2 = cursor.getInt(cursor.getColumnIndex("min_percent2"));
        battery.maxPercent2 = cursor.getInt(cursor.getColumnIndex("max_percent2"));
        battery.minVoltage = cursor.getInt(cursor.getColumnIndex("min_voltage"));
        battery.maxVoltage = cursor.getInt(cursor.getColumnIndex("max_voltage"));
        battery.minVoltageRef = cursor.getInt(cursor.getColumnIndex("min_voltage_ref"));
        battery.maxVoltageRef = cursor.getInt(cursor.getColumnIndex("max_voltage_ref"));
        battery.measuredMah = cursor.getInt(cursor.getColumnIndex("measured_mAh"));
        battery.inUseMah = cursor.getInt(cursor.getColumnIndex("in_use_mAh"));
        battery.measuredMah2 = cursor.getInt(cursor.getColumnIndex("measured_mAh2"));
        battery.inUseMah2 = cursor.getInt(cursor.getColumnIndex("in_use_mAh2"));
        battery.aging = cursor.getInt(cursor.getColumnIndex("aging"));
        battery.color = cursor.getInt(cursor.getColumnIndex("color"));
        battery.precision = cursor.getInt(cursor.getColumnIndex("precision"));
        battery.estimate = new BatteryEstimate(cursor.getString(cursor.getColumnIndex("estimate_data")));
        battery.useStart = new Date(cursor.getLong(cursor.getColumnIndex("use_start")));
        battery.lastUseStart = new Date(cursor.getLong(cursor.getColumnIndex("last_use_start")));
        battery.lastUseEnd = new Date(cursor.getLong(cursor.getColumnIndex("last_use_end")));

        battery.chgOff = cursor.getInt(cursor.getColumnIndex("chg_off"));
        battery.chgOn = cursor.getInt(cursor.getColumnIndex("chg_on"));
        battery.disOff = cursor.getInt(cursor.getColumnIndex("dis_off"));
        battery.disOn = cursor.getInt(cursor.getColumnIndex("dis_on"));

        battery.chgOff2 = cursor.getInt(cursor.getColumnIndex("chg_off2"));
        battery.chgOn2 = cursor.getInt(cursor.getColumnIndex("chg_on2"));
        battery.disOff2 = cursor.getInt(cursor.getColumnIndex("dis_off2"));
        battery.disOn2 = cursor.getInt(cursor.getColumnIndex("dis_on2"));

        battery.totalPercent = cursor.getLong(cursor.getColumnIndex("total_percent"));
        battery.totalMah = cursor.getLong(cursor.getColumnIndex("total_mA"));
        battery.totalCycles = cursor.getLong(cursor.getColumnIndex("total_cycles"));

        return battery;
    }

    public int getCurrentId() {
        // -1 is the default when no current id has been stored. getOrCreate treats any negative
        // value as no current profile.
        return Prefs.getPreferences().getInt("currentBattery", -1);
    }

    /**
     * Always returns a profile. It is either the stored current one or a new stock profile named
     * from app resources, whose originalMah is info.capacity.
     */
    public SettingsData getOrCreate(BatteryInfo info) {
        int count = count();
        int currentBattery = getCurrentId();

        // Example: on a first run count is 0 and the id is -1. A stock profile is inserted without
        // an id; if the database assigns 1, then 1 is stored as current. If the insert fails, -1
        // is stored, so the next call takes this branch again.
        if (count == 0 || currentBattery < 0) {
            // create one from stock
            SettingsData battery = new SettingsData();
            battery.name = AppResources.getString(StringIds.battery_stock_name);
            battery.originalMah = info.capacity;
            save(battery, false);
            setCurrentId(battery.id);
            return battery;
        }

        // A current id with no loadable row (a deleted row or a read error) is handled like the
        // empty case. The old id in preferences is then replaced by the new profile's id.
        SettingsData battery = getById(currentBattery);
        if (battery != null) {
            return battery;
        } else {
            // failed to load battery - do as if none exist
            Log.w("3c.app.bm", "Failed to load battery " + currentBattery + " - creating new battery");

            // create one from stock
            battery = new SettingsData();
            battery.name = AppResources.getString(StringIds.battery_stock_name);
            battery.originalMah = info.capacity;
            save(battery, false);
            setCurrentId(battery.id);
            return battery;
        }
    }

    /**
     * Returns true when a row was written. A profile with no stored row is inserted without its
     * id, so it gets whatever id autoincrement assigns, and the result tells whether that insert
     * succeeded.
     */
    public boolean update2(SettingsData battery) {
        // get current data
        SettingsData current = getById(battery.id);
        if (current == null) {
            return save(battery, false).id != -1;
        } else if (current.equals(battery)) {
            // When current.equals(battery) holds, nothing is written and false is returned.
            return false;
        }

        // update data
        try {
            ContentValues contentValues = toValues(battery, false);
            getDatabase().update("batteries", contentValues, "id = '" + battery.id + "'", null);
            // true here means only that update did not throw; the number of rows changed is not
            // checked.
            return true;
        } catch (Exception e) {
            Log.e("3c.app.bm", "Error updating battery id " + battery.id);
            return false;
        }
    }

    @SuppressLint("CommitPrefEdits")
    public void setCurrentId(int currentId) {
        SharedPreferences.Editor editor = Prefs.getEditor();
        editor.putInt("currentBattery", currentId);
        Prefs.apply(editor);
    }
}
