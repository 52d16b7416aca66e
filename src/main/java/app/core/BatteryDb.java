/*
 * Stores battery profiles, usage markers with their per-type totals, watches, profiles and cleanup
 * schedules in SQLite tables, and reads them back as model objects. Static helpers turn cursor
 * rows into objects and objects into ContentValues, and instance methods query, insert, update and
 * delete rows by id through getDatabase(). Markers are tied to the battery history: refreshMarkers
 * finds a marker's same-type neighbours, reads the history rows between them, and applyRecords
 * recomputes both markers and moves their contributions in marker_stats through a second instance
 * opened in mode 8. The id of the battery in use is kept in preferences, not in a table.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import lib3c.db.SearchHistoryDatabase;

/**
 * Each instance works on one data source chosen at construction, and its mode also decides which
 * table updateColor writes to.
 */
public final class BatteryDb extends SearchHistoryDatabase {

    /**
     * Fixed at construction; updateColor changes the markers table only in mode 0 and the
     * marker_stats table in every other mode.
     */
    public final int mode;

    /**
     * Picks the data source from the mode through createSource, then keeps the mode as given.
     */
    public BatteryDb(Context context, int mode) {
        this(context, createSource(context, mode), mode);
    }

    public BatteryDb(Context context, SQLiteDatabase sqLiteDatabase, int mode) {
        super(context, sqLiteDatabase);
        this.mode = mode;
    }

    public BatteryDb(Context context, SqlSource sqlSource, int mode) {
        super(context, sqlSource);
        this.mode = mode;
    }

    /**
     * Maps a mode to the source it opens: 6 gives AppDatabaseHelper(10), 7 gives
     * AppDatabaseHelper(12), and 1, 2, 8 and any other mode give Sentinel(14).
     */
    private static SqlSource createSource(Context context, int mode) {
        switch (mode) {
            case 1:
            case 2:
                return new Sentinel(14);
            case 6:
                return new AppDatabaseHelper(10);
            case 7:
                return new AppDatabaseHelper(12);
            case 8:
                Calendar cb = Calendar.getInstance(Locale.US);
                int back = LimbMath.getBatteryDays(context);
                cb.add(Calendar.DATE, -3 * back);
                return new Sentinel(14);
            default:
                Calendar c = Calendar.getInstance(Locale.US);
                int backy = LimbMath.getBatteryDays(context);
                c.add(Calendar.DATE, -3 * backy);
                return new Sentinel(14);
        }
    }

    /**
     * Builds the column values for a markers row. The id goes in only when useCurrentId is set, so
     * an insert without it lets the table assign one, and an update without it leaves the row's id
     * alone. The min and max level and voltage are not stored, because markerFromCursor derives
     * them from the start and end values.
     */
    public static ContentValues markerValues(BatteryRecord record, boolean useCurrentId) {
        ContentValues timestamp = new ContentValues();
        if (useCurrentId) {
            timestamp.put("id", record.id);
        }
        timestamp.put("name", record.name);
        timestamp.put("position", record.position);
        timestamp.put("color", record.color);
        timestamp.put("type", record.type);
        timestamp.put("chg_off", record.chgOff);
        timestamp.put("chg_on", record.chgOn);
        timestamp.put("dis_off", record.disOff);
        timestamp.put("dis_on", record.disOn);
        timestamp.put("chg_mA_off", record.chgMaOff);
        timestamp.put("chg_mA_on", record.chgMaOn);
        timestamp.put("dis_mA_off", record.disMaOff);
        timestamp.put("dis_mA_on", record.disMaOn);
        timestamp.put("percent_start", record.percentStart);
        timestamp.put("percent_end", record.percentEnd);
        timestamp.put("volt_start", record.voltStart);
        timestamp.put("volt_end", record.voltEnd);
        timestamp.put("dis_off_time", record.disOffTime);
        timestamp.put("dis_on_time", record.disOnTime);
        timestamp.put("chg_off_time", record.chgOffTime);
        timestamp.put("chg_on_time", record.chgOnTime);
        timestamp.put("total_time", record.totalTime);
        return timestamp;
    }

    /**
     * Field and column names differ here, so this pairing must stay the mirror of statsFromCursor;
     * for example avgDrainOnB is written to chg_mA_off_flt and read back from it, and onWeight
     * goes to dis_off_time. lastSeen carries the row id.
     */
    public static ContentValues statsValues(PowerStat powerStat, boolean useCurrentId) {
        ContentValues timestamp = new ContentValues();
        if (useCurrentId) {
            timestamp.put("id", powerStat.lastSeen);
        }
        timestamp.put("name", powerStat.name);
        timestamp.put("duration", powerStat.totalTime);
        timestamp.put("count", powerStat.updateCount);
        timestamp.put("color", powerStat.level);
        timestamp.put("type", powerStat.index);
        timestamp.put("chg_off_flt", powerStat.avgOffB);
        timestamp.put("chg_on_flt", powerStat.avgOnB);
        timestamp.put("dis_off_flt", powerStat.avgOffA);
        timestamp.put("dis_on_flt", powerStat.avgOnA);
        timestamp.put("chg_mA_off_flt", powerStat.avgDrainOnB);
        timestamp.put("chg_mA_on_flt", powerStat.avgDrainOffB);
        timestamp.put("dis_mA_off_flt", powerStat.avgDrainOnA);
        timestamp.put("dis_mA_on_flt", powerStat.avgDrainOffA);
        timestamp.put("dis_off_time", powerStat.onWeight);
        timestamp.put("dis_on_time", powerStat.offWeight);
        timestamp.put("chg_off_time", powerStat.onDuration);
        timestamp.put("chg_on_time", powerStat.offDuration);
        timestamp.put("total_time", powerStat.totalCharge);
        return timestamp;
    }

    /**
     * Needs a cursor placed on a markers row that holds every named column. endDate is set to the
     * row id, the same value as id.
     */
    public static BatteryRecord markerFromCursor(Cursor cursor) {
        BatteryRecord marker = new BatteryRecord();
        marker.id = cursor.getInt(cursor.getColumnIndex("id"));
        marker.endDate = marker.id;
        marker.name = cursor.getString(cursor.getColumnIndex("name"));
        marker.position = cursor.getLong(cursor.getColumnIndex("position"));
        marker.color = cursor.getInt(cursor.getColumnIndex("color"));
        marker.type = cursor.getInt(cursor.getColumnIndex("type"));
        marker.chgOff = cursor.getInt(cursor.getColumnIndex("chg_off"));
        marker.chgOn = cursor.getInt(cursor.getColumnIndex("chg_on"));
        marker.disOff = cursor.getInt(cursor.getColumnIndex("dis_off"));
        marker.disOn = cursor.getInt(cursor.getColumnIndex("dis_on"));
        marker.chgMaOff = cursor.getInt(cursor.getColumnIndex("chg_mA_off"));
        marker.chgMaOn = cursor.getInt(cursor.getColumnIndex("chg_mA_on"));
        marker.disMaOff = cursor.getInt(cursor.getColumnIndex("dis_mA_off"));
        marker.disMaOn = cursor.getInt(cursor.getColumnIndex("dis_mA_on"));
        marker.chgOffTime = cursor.getLong(cursor.getColumnIndex("chg_off_time"));
        marker.chgOnTime = cursor.getLong(cursor.getColumnIndex("chg_on_time"));
        marker.disOffTime = cursor.getLong(cursor.getColumnIndex("dis_off_time"));
        marker.disOnTime = cursor.getLong(cursor.getColumnIndex("dis_on_time"));
        marker.percentStart = cursor.getInt(cursor.getColumnIndex("percent_start"));
        marker.percentEnd = cursor.getInt(cursor.getColumnIndex("percent_end"));
        marker.voltStart = cursor.getInt(cursor.getColumnIndex("volt_start"));
        marker.voltEnd = cursor.getInt(cursor.getColumnIndex("volt_end"));
        marker.totalTime = cursor.getLong(cursor.getColumnIndex("total_time"));
        // the levels and voltages the span ran between, as the history's marker rows read them
        marker.minLevel = Math.min(marker.percentStart, marker.percentEnd);
        marker.maxLevel = Math.max(marker.percentStart, marker.percentEnd);
        marker.minVoltage = Math.min(marker.voltStart, marker.voltEnd);
        marker.maxVoltage = Math.max(marker.voltStart, marker.voltEnd);
        // A stored total of 0 is rebuilt from the four phase times, so 600 + 0 + 1200 + 300 gives
        // a total of 2100.
        if (marker.totalTime == 0) {
            marker.totalTime = marker.chgOffTime + marker.chgOnTime + marker.disOffTime + marker.disOnTime;
        }
        return marker;
    }

    /**
     * Reads a marker_stats row with the same column-to-field pairing that statsValues writes, so a
     * saved PowerStat reads back with the same fields.
     */
    public static PowerStat statsFromCursor(Cursor cursor) {
        PowerStat powerStat = new PowerStat();
        powerStat.lastSeen = cursor.getInt(cursor.getColumnIndex("id"));
        powerStat.name = cursor.getString(cursor.getColumnIndex("name"));
        powerStat.totalTime = cursor.getLong(cursor.getColumnIndex("duration"));
        powerStat.updateCount = cursor.getLong(cursor.getColumnIndex("count"));
        powerStat.level = cursor.getInt(cursor.getColumnIndex("color"));
        powerStat.index = cursor.getInt(cursor.getColumnIndex("type"));
        powerStat.avgOffB = cursor.getFloat(cursor.getColumnIndex("chg_off_flt"));
        powerStat.avgOnB = cursor.getFloat(cursor.getColumnIndex("chg_on_flt"));
        powerStat.avgOffA = cursor.getFloat(cursor.getColumnIndex("dis_off_flt"));
        powerStat.avgOnA = cursor.getFloat(cursor.getColumnIndex("dis_on_flt"));
        powerStat.avgDrainOnB = cursor.getFloat(cursor.getColumnIndex("chg_mA_off_flt"));
        powerStat.avgDrainOffB = cursor.getFloat(cursor.getColumnIndex("chg_mA_on_flt"));
        powerStat.avgDrainOnA = cursor.getFloat(cursor.getColumnIndex("dis_mA_off_flt"));
        powerStat.avgDrainOffA = cursor.getFloat(cursor.getColumnIndex("dis_mA_on_flt"));
        powerStat.onDuration = cursor.getLong(cursor.getColumnIndex("chg_off_time"));
        powerStat.offDuration = cursor.getLong(cursor.getColumnIndex("chg_on_time"));
        powerStat.onWeight = cursor.getLong(cursor.getColumnIndex("dis_off_time"));
        powerStat.offWeight = cursor.getLong(cursor.getColumnIndex("dis_on_time"));
        powerStat.totalCharge = cursor.getLong(cursor.getColumnIndex("total_time"));
        // A stored total_time of 0 is replaced by the sum of the four phase durations, the same
        // fallback markerFromCursor uses.
        if (powerStat.totalCharge == 0) {
            powerStat.totalCharge = powerStat.onDuration + powerStat.offDuration + powerStat.onWeight + powerStat.offWeight;
        }
        return powerStat;
    }

    /**
     * Reads by column position, not by name: 0 is the id, 1 the flags, and 2 the text the Profile
     * is built from, so the profile table must keep that column order.
     */
    private static Profile profileFromCursor(Cursor cursor) {
        Profile profile;
        profile = new Profile(cursor.getString(2));
        profile.id = cursor.getLong(0);
        profile.flags = cursor.getLong(1);
        return profile;
    }

    /**
     * The row id is carried in scheduleId, the field the task receiver updates the row by.
     */
    private static CleanupSchedule scheduleFromCursor(Cursor cursor) {
        CleanupSchedule schedule;
        schedule = new CleanupSchedule(cursor.getString(cursor.getColumnIndex("schedule")));
        schedule.scheduleId = cursor.getLong(cursor.getColumnIndex("id"));
        return schedule;
    }

    /**
     * Reads by column position: 0 id, 1 priority, 2 flags, 3 the watch text and 4 the last
     * trigger. The trigger is stored in seconds and turned into milliseconds here, so 60 becomes a
     * Date of 60000 ms, matching the division by 1000 in the writers below.
     */
    private static Watch watchFromCursor(Cursor cursor) {
        Watch watch = new Watch(cursor.getString(3));
        watch.id = cursor.getLong(0);
        watch.priority = cursor.getInt(1);
        watch.flags = cursor.getInt(2);
        watch.lastTrigger = new Date(cursor.getLong(4) * 1000);
        return watch;
    }

    /**
     * Unlike the watch trigger, ts and ts_start are stored in milliseconds. A ts_start of 0 means
     * the start was never set and gives a null tsStart.
     */
    public static ErrorEntry errorFromCursor(Cursor cursor) {
        ErrorEntry entry = new ErrorEntry();
        entry.id = cursor.getInt(cursor.getColumnIndex("id"));
        entry.mah = cursor.getInt(cursor.getColumnIndex("mAh"));
        entry.start = cursor.getInt(cursor.getColumnIndex("start"));
        entry.end = cursor.getInt(cursor.getColumnIndex("end"));
        entry.mah2 = cursor.getInt(cursor.getColumnIndex("mAh2"));
        entry.start2 = cursor.getInt(cursor.getColumnIndex("start2"));
        entry.end2 = cursor.getInt(cursor.getColumnIndex("end2"));
        entry.error = cursor.getInt(cursor.getColumnIndex("error"));
        entry.errorType = cursor.getInt(cursor.getColumnIndex("error_type"));
        entry.ts = new Date(cursor.getLong(cursor.getColumnIndex("ts")));
        long ts = cursor.getLong(cursor.getColumnIndex("ts_start"));
        entry.tsStart = (ts != 0 ? new Date(ts) : null);
        return entry;
    }

    /**
     * Reads a batteries row with the columns batteryValues writes. Only use_start is checked for
     * SQL NULL; it gives a null useStart instead of a Date.
     */
    public static Battery batteryFromCursor(Cursor cursor) {
        Battery battery = new Battery();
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
        battery.measured = cursor.getInt(cursor.getColumnIndex("measured_mAh"));
        battery.capacity = cursor.getInt(cursor.getColumnIndex("in_use_mAh"));
        battery.measuredMah2 = cursor.getInt(cursor.getColumnIndex("measured_mAh2"));
        battery.inUseMah2 = cursor.getInt(cursor.getColumnIndex("in_use_mAh2"));
        battery.aging = cursor.getInt(cursor.getColumnIndex("aging"));
        battery.color = cursor.getInt(cursor.getColumnIndex("color"));
        battery.precision = cursor.getInt(cursor.getColumnIndex("precision"));
        // The estimate is rebuilt from the text that batteryValues stores through
        // estimate.toString().
        battery.estimate = new BatteryEstimate(cursor.getString(cursor.getColumnIndex("estimate_data")));
        int index = cursor.getColumnIndex("use_start");
        battery.useStart = (cursor.isNull(index) ? null : new Date(cursor.getLong(index)));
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

    /**
     * Returns -1 when no battery has been chosen yet; getOrCreateBattery treats any negative value
     * as none.
     */
    public static int getCurrentBattery() {
        return AppPaths.getPreferences().getInt("currentBattery", -1);
    }

    /**
     * Writes the id through the preference editor and saves it; addBattery may have left the id at
     * -1, and that value is stored as given.
     */
    public static void setCurrentBattery(int id) {
        PrefsEditor edit = AppPaths.editPreferences();
        edit.putInt("currentBattery", id);
        AppPaths.savePreferences(edit);
    }

    /**
     * The estimate and the three dates are left out when null, so an update keeps the column's old
     * value and an insert leaves the column unset. Dates are written as epoch milliseconds, the
     * unit batteryFromCursor reads back.
     */
    public static ContentValues batteryValues(Battery battery, boolean useCurrentId) {
        ContentValues timestamp = new ContentValues();
        if (useCurrentId) {
            timestamp.put("id", battery.id);
        }
        timestamp.put("name", battery.name);
        timestamp.put("original_mAh", battery.originalMah);
        timestamp.put("measured_mAh", battery.measured);
        timestamp.put("measured_mAh2", battery.measuredMah2);
        timestamp.put("in_use_mAh", battery.capacity);
        timestamp.put("in_use_mAh2", battery.inUseMah2);
        timestamp.put("min_percent", battery.minPercent);
        timestamp.put("max_percent", battery.maxPercent);
        timestamp.put("min_percent2", battery.minPercent2);
        timestamp.put("max_percent2", battery.maxPercent2);
        timestamp.put("min_voltage", battery.minVoltage);
        timestamp.put("max_voltage", battery.maxVoltage);
        timestamp.put("precision", battery.precision);
        timestamp.put("min_voltage_ref", battery.minVoltageRef);
        timestamp.put("max_voltage_ref", battery.maxVoltageRef);
        timestamp.put("aging", battery.aging);
        timestamp.put("color", battery.color);
        if (battery.estimate != null) {
            timestamp.put("estimate_data", battery.estimate.toString());
        }
        if (battery.useStart != null) {
            timestamp.put("use_start", battery.useStart.getTime());
        }
        if (battery.lastUseStart != null) {
            timestamp.put("last_use_start", battery.lastUseStart.getTime());
        }
        if (battery.lastUseEnd != null) {
            timestamp.put("last_use_end", battery.lastUseEnd.getTime());
        }
        timestamp.put("chg_off", battery.chgOff);
        timestamp.put("chg_on", battery.chgOn);
        timestamp.put("dis_off", battery.disOff);
        timestamp.put("dis_on", battery.disOn);
        timestamp.put("chg_off2", battery.chgOff2);
        timestamp.put("chg_on2", battery.chgOn2);
        timestamp.put("dis_off2", battery.disOff2);
        timestamp.put("dis_on2", battery.disOn2);
        timestamp.put("total_mA", battery.totalMah);
        timestamp.put("total_percent", battery.totalPercent);
        timestamp.put("total_cycles", battery.totalCycles);
        return timestamp;
    }

    /**
     * Returns the battery stored under that id, or null when no row matches or the query throws.
     */
    public Battery getBattery(int id) {
        try {
            // Rows are ordered by id and only the first is read.
            Cursor query = this.getDatabase().query("batteries", null, "id = '" + id + "'", null, null, null,
                    "id");
            if (query.moveToFirst()) {
                Battery battery = batteryFromCursor(query);
                query.close();
                return battery;
            }
            query.close();
        } catch (Exception e) {
            Log.e("3c.app.battery", "Failed to get battery id " + id, e);
        }
        return null;
    }

    /**
     * Returns every stored battery sorted by name, or an empty array when the query fails.
     */
    public Battery[] getBatteries() {
        try {
            Cursor query = this.getDatabase().query("batteries", null, null, null, null, null,
                    "name");
            if (query != null) {
                // On an empty result moveToFirst finds no row, but the count is 0, so the loop
                // reads nothing and an empty array is returned.
                query.moveToFirst();
                int count = query.getCount();
                Battery[] batteryTmp = new Battery[count];
                for (int j = 0; j < count; ++j) {
                    batteryTmp[j] = batteryFromCursor(query);
                    query.moveToNext();
                }
                query.close();
                return batteryTmp;
            }
        } catch (Exception e) {
            Log.e("3c.app.battery", "Failed to retrieve all batteries", e);
        }
        return new Battery[0];
    }

    /** The saved batteries but the one of that id (the one in use), by name. */
    public Battery[] getAllExcept(int id) {
        ArrayList<Battery> others = new ArrayList<>();
        for (Battery battery : getBatteries()) {
            if (battery.id != id) others.add(battery);
        }
        return others.toArray(new Battery[0]);
    }

    /**
     * Fills an array with the ids of all rows and returns its length, which is the number of
     * stored batteries; any failure counts as 0.
     */
    public int getBatteryCount() {
        int[] array2;
        try {
            Cursor cursor = this.getDatabase().query("batteries", new String[]{"id"}, null, null, null,
                    null, "id");
            int count = cursor.getCount();
            array2 = new int[count];
            for (int n = 0; n < count; ++n) {
                cursor.moveToPosition(n);
                array2[n] = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("3c.app.battery", "Cannot load battery information, null database", e);
            return 0;
        }
        return array2.length;
    }

    /**
     * Sets battery.id to the new row id from insert, which is -1 when the insert fails. With
     * useCurrentId set, the battery's own id is written, otherwise the table assigns one.
     */
    public void addBattery(Battery battery, boolean useCurrentId2) {
        ContentValues timestamp = batteryValues(battery, useCurrentId2);
        battery.id = (int) this.getDatabase().insert("batteries", null, timestamp);
        // An insert result of -1 drops and recreates the batteries table, only when no battery is
        // stored, then retries once. If the retry also fails, id stays -1.
        if (battery.id == -1 && getBatteryCount() == 0) {
            try {
                this.getDatabase().execSQL("DROP TABLE IF EXISTS batteries;");
                // The recreated schema holds every column batteryValues writes, so the retried
                // insert uses the same values unchanged.
                this.getDatabase().execSQL("create table batteries ("
                        + "id integer primary key autoincrement, "
                        + "name text not null, "
                        + "original_mAh integer, "
                        + "min_percent integer, " + "max_percent integer, "
                        + "min_percent2 integer, " + "max_percent2 integer, "
                        + "min_voltage integer, " + "max_voltage integer, "
                        + "min_voltage_ref integer, "
                        + "max_voltage_ref integer, "
                        + "measured_mAh integer, "
                        + "in_use_mAh integer, "
                        + "measured_mAh2 integer, "
                        + "in_use_mAh2 integer, "
                        + "aging integer, "
                        + "precision integer, " + "estimate_data text, "
                        + "use_start long, " + "last_use_start long, "
                        + "last_use_end long, " + "color integer, "
                        + "chg_on integer, " + "dis_on integer, "
                        + "chg_off integer, " + "dis_off integer, "
                        + "chg_on2 integer, " + "dis_on2 integer, "
                        + "chg_off2 integer, " + "dis_off2 integer, "
                        + "total_mA long, " + "total_percent long, "
                        + "total_cycles integer " + ");");
                battery.id = (int) this.getDatabase().insert("batteries", null, timestamp);
            } catch (Exception e) {
                // Leaves battery.id at -1 so the caller can see that no row was added.
                Log.e("3c.app.battery", "Failed to add missing column color", e);
                return;
            }
        }

    }

    /**
     * Returns false when the stored row equals the given battery, so nothing is written, or when
     * the update throws. If no row has that id, the battery is added as a new row with a fresh id,
     * which replaces battery.id, and true is returned.
     */
    public boolean updateBattery(Battery battery) {
        Battery battery2 = this.getBattery(battery.id);
        if (battery2 != null) {
            if (battery2.equals(battery)) {
                return false;
            }
            try {
                ContentValues timestamp = batteryValues(battery, false);
                this.getDatabase().update("batteries", timestamp, "id = '" + battery.id + "'",
                        null);
                return true;
            } catch (Exception e) {
                Log.e("3c.app.battery", "Error updating battery id " + battery.id);
                return false;
            }
        } else {
            this.addBattery(battery, false);
        }
        return true;
    }

    /**
     * Removes the row with that id; failures are logged and not passed on.
     */
    public void deleteBattery(int n) {
        try {
            this.getDatabase().delete("batteries", "id = '" + n + "'", null);
        } catch (Exception e) {
            Log.e("3c.app.battery", "Failed to delete battery id " + n, e);
        }
    }

    /**
     * n is the capacity in mAh given to a newly created battery. The current battery is returned
     * when at least one battery is stored, the preference id is non-negative and the row loads.
     * Otherwise, for example with no batteries and n = 3000, a battery with the stock name and
     * originalMah and capacity of 3000 is added and made current.
     */
    public Battery getOrCreateBattery(int n) {
        int batteryCount = this.getBatteryCount();
        int currentBattery = getCurrentBattery();
        if (batteryCount != 0 && currentBattery >= 0) {
            Battery battery = this.getBattery(currentBattery);
            if (battery != null) {
                return battery;
            }
            Log.w("3c.app.battery", "Failed to load battery " + currentBattery + " - creating new battery");
        }
        Battery battery2 = new Battery();
        battery2.name = context.getString(R.string.battery_stock_name);
        battery2.originalMah = n;
        battery2.capacity = n;
        this.addBattery(battery2, false);
        // Stores the id assigned by addBattery, so a later call returns this battery instead of
        // creating another.
        setCurrentBattery(battery2.id);
        return battery2;
    }

    /**
     * Returns the marker with that id, or null when no row matches; the finally block closes the
     * cursor on every path.
     */
    public BatteryRecord getMarker(int n) {
        Cursor query = null;
        try {
            query = this.getDatabase().query("markers", null, "id = '" + n + "'", null, null, null, "id");
            if (query != null && query.moveToFirst()) {
                BatteryRecord marker = markerFromCursor(query);
                return marker;
            }
            if (query != null) {
                query.close();
            }
            return null;
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Returns all markers in ascending position order.
     */
    public BatteryRecord[] getMarkers() {
        Cursor query = this.getDatabase().query("markers", null, null, null, null, null, "position");
        if (query != null) {
            query.moveToFirst();
            final int count = query.getCount();
            final BatteryRecord[] array = new BatteryRecord[count];
            for (int i = 0; i < count; ++i) {
                array[i] = markerFromCursor(query);
                query.moveToNext();
            }
            query.close();
            return array;
        }
        return new BatteryRecord[0];
    }

    /**
     * Returns the markers of one type in ascending position order; refreshMarkers depends on that
     * order to find a marker's neighbours.
     */
    public BatteryRecord[] getMarkersByType(int n) {
        Cursor query = this.getDatabase().query("markers", null, "type = '" + n + "'", null, null, null, "position");
        if (query != null) {
            query.moveToFirst();
            final int count = query.getCount();
            final BatteryRecord[] array = new BatteryRecord[count];
            for (int i = 0; i < count; ++i) {
                array[i] = markerFromCursor(query);
                query.moveToNext();
            }
            query.close();
            return array;
        }
        return new BatteryRecord[0];
    }

    /**
     * Deletes every marker whose position is strictly below the threshold and logs how many were
     * removed.
     */
    public void trimMarkers(long threshold) {
        try {
            int deleted = getDatabase().delete("markers", "position < " + threshold, null);
            if (deleted != 0) {
                Log.w("3c.app.battery", "Regulating marker history: removed " + deleted + " records");
            }
        } catch (Exception ex) {
            Log.e("3c.app.battery", "Error regulating marker history", ex);
        }
    }

    /**
     * Before the row is deleted, refreshMarkers runs with reset set: the marker's totals are taken
     * out of marker_stats, and the previous marker of the same type is recomputed over the whole
     * span up to the next marker, so it takes over the deleted marker's time.
     */
    public void deleteMarker(int id) {
        BatteryRecord marker = getMarker(id);
        if (marker != null) {
            refreshMarkers(marker, true, false);
        }
        getDatabase().delete("markers", "id = '" + id + "'", null);
    }

    /**
     * The order matters. The stored marker is read before the update so that the first refresh
     * removes its old totals and rebuilds its neighbour around the old position. The row is then
     * written, and the second refresh computes the marker at its new place and adds it to
     * marker_stats without subtracting it again.
     */
    public void updateMarker(BatteryRecord marker) {
        ContentValues values = markerValues(marker, false);
        BatteryRecord oldMarker = getMarker(marker.id);
        refreshMarkers(oldMarker, true, false);
        getDatabase().update("markers", values, "id = '" + marker.id + "'", null);
        refreshMarkers(marker, false, true);
    }

    /**
     * Sets the color of every row of that type in one table, which the mode selects.
     */
    public void updateColor(int type, int color) {
        switch(mode) {
            case 0:
                ContentValues values = new ContentValues();
                values.put("color", color);
                getDatabase().update("markers", values, "type = " + type,null);
                break;
            default:
                ContentValues valuesStats = new ContentValues();
                valuesStats.put("color", color);
                getDatabase().update("marker_stats", valuesStats, "type = " + type,null);
                break;
        }
    }

    /**
     * Scans from the end and keeps, for each type, its last record, then takes the earliest of
     * those. With types A at 10, B at 20 and A at 30, that is B at 20, so history from position 20
     * up to now is read (plus the earlier row the first query gives) and handed to
     * rebuildStatsFrom.
     */
    public void rebuildStats(BatteryRecord[] records) {
        if (records.length == 0) return;
        ArrayList<Integer> processed = new ArrayList<>();
        BatteryRecord lastRecord = null;
        for (int i = records.length - 1; i >= 0; --i) {
            BatteryRecord record = records[i];
            if (!processed.contains(record.type)) {
                processed.add(record.type);
                lastRecord = record;
            }
        }
        if (lastRecord != null) {
            long since = lastRecord.position;
            BatteryHistoryStore store = new BatteryHistoryStore(context);
            ArrayList<HistoryEntry> entries = store.queryRecords(0, since, 1, true, false);
            entries.addAll(store.queryRecords(since - 1, FormatPatterns.now(), 0, true, false));
            store.close();
            rebuildStatsFrom(records, entries);
        }
    }

    /**
     * Needs records in position order. It recomputes, for the last record of each type, the stats
     * from the given history, with no previous marker, reset off and the old totals subtracted
     * first.
     */
    public void rebuildStatsFrom(BatteryRecord[] records, ArrayList<HistoryEntry> entries) {
        if (records == null || records.length == 0 || entries == null || entries.size() == 0) return;
        BatteryRecord lastRecord = records[records.length - 1];
        // Positions are in milliseconds and phase times in seconds, hence the factor 1000: a
        // record at 1,000,000 with 300 s of phases ends at 1,300,000.
        long last = lastRecord.position
                + (lastRecord.chgOffTime + lastRecord.chgOnTime + lastRecord.disOffTime + lastRecord.disOnTime) * 1000;
        // Returns early when the last record's end is no more than 60 s before the time of the
        // entry ErrorMapper.getFromEnd(entries, 1) returns; with an entry at 1,350,000 the limit
        // is 1,290,000, and 1,300,000 reaches it, so nothing is rebuilt.
        if (last >= ((HistoryEntry) ErrorMapper.getFromEnd(entries, 1)).time.getTime() - 60000) return;
        ArrayList<Integer> processed = new ArrayList<>();
        for (int i = records.length - 1; i >= 0; --i) {
            BatteryRecord record = records[i];
            if (!processed.contains(record.type)) {
                processed.add(record.type);
                applyRecords(record, null, entries, false, false);
            }
        }
    }

    /**
     * Finds the span of same-type markers around this one: start is the position of the last
     * marker before it (0 if none), end the first one after it (now if none). With markers at 100,
     * 200 and 300 and this one at 200, start is 100 with that marker as prevRecord, and end is
     * 300; a marker at the same position counts as neither.
     */
    public void refreshMarkers(BatteryRecord marker, boolean reset, boolean addToStats) {
        BatteryRecord[] types = getMarkersByType(marker.type);
        if (types.length == 0) return;
        long start = 0;
        long end = FormatPatterns.now();
        BatteryRecord prevRecord = null;
        for (BatteryRecord type : types) {
            if (type.position < marker.position) {
                start = type.position;
                prevRecord = type;
            }
            if (type.position > marker.position) {
                end = type.position;
                break;
            }
        }
        BatteryHistoryStore store = new BatteryHistoryStore(context);
        // registers this class as a user of the history store while reading
        HashMap users = BatteryHistoryStore.loaders;
        synchronized (users) {
            if (!users.containsKey(BatteryDb.class)) {
                users.put(BatteryDb.class, null);
            }
        }
        // The range is widened by one on each side of start and end, and by the row before start:
        // the battery's state when the previous marker was set.
        ArrayList<HistoryEntry> entries = prevRecord != null ? store.queryRecords(0, start, 1, true, false) : new ArrayList<>();
        entries.addAll(store.queryRecords(start - 1, end + 1, 0, true, false));
        // Unregistered only after both queries have been read, and before applyRecords runs.
        BatteryHistoryStore.unregister(BatteryDb.class);
        store.close();
        applyRecords(marker, prevRecord, entries, reset, addToStats);
    }

    /**
     * Recomputes the marker and its previous neighbour from history entries in time order, writes
     * both rows and moves their contributions in marker_stats. With reset set, the marker itself
     * is neither recomputed nor written, and every entry goes to the previous marker. An empty
     * list changes nothing.
     */
    public void applyRecords(BatteryRecord marker, BatteryRecord prevRecord, ArrayList<HistoryEntry> entries, boolean reset, boolean addToStats) {
        int num_entries = entries.size();
        if (num_entries == 0) return;
        // marker_stats changes go through a separate mode 8 instance, closed at the end, while the
        // markers rows are written through this instance.
        BatteryDb db = new BatteryDb(context, 8);
        // When addToStats is set the caller has already taken the marker's old totals out, as
        // updateMarker does, so they are not subtracted a second time.
        if (!addToStats)
            db.updateMarkerStats(marker, false);
        marker.resetStats();
        if (prevRecord != null) {
            db.updateMarkerStats(prevRecord, false);
            prevRecord.resetStats();
        }
        for (int i = 0; i < num_entries; ++i) {
            HistoryEntry entry = entries.get(i);
            // Entries later than the marker's position belong to the marker unless reset is set;
            // all others go to the previous marker when there is one.
            if (entry.time.getTime() > marker.position && !reset) {
                marker.addEntry(entry, false);
            } else if (prevRecord != null) {
                prevRecord.addEntry(entry, false);
            }
            // The history keeps a row only when the battery changes: the last row before the
            // marker is the battery's state when it was set, so the marker starts from it.
            if (!reset && entry.time.getTime() <= marker.position && (i + 1 == num_entries || entries.get(i + 1).time.getTime() > marker.position))
                marker.addEntry(entry, false);
        }
        // finishStats runs only for records that received entries in this pass.
        if (!reset) marker.finishStats();
        if (prevRecord != null) prevRecord.finishStats();
        // The previous marker is saved and its new totals are added back to marker_stats after the
        // old ones were subtracted above.
        if (prevRecord != null) {
            ContentValues timestamp = markerValues(prevRecord, false);
            getDatabase().update("markers", timestamp, "id = '" + prevRecord.id + "'",null);
            db.updateMarkerStats(prevRecord, true);
        }
        if (!reset) {
            ContentValues timestamp = markerValues(marker, false);
            getDatabase().update("markers", timestamp, "id = '" + marker.id + "'",null);
            db.updateMarkerStats(marker, true);
        }
        db.close();
    }

    /**
     * Removes the marker_stats row whose id matches, the value a PowerStat keeps in lastSeen.
     */
    public void deleteMarkerStats(long id) {
        getDatabase().delete("marker_stats", "id = '" + id + "'", null);
    }

    /**
     * Returns all marker_stats rows, the longest duration first.
     */
    public PowerStat[] getMarkerStats() {
        Cursor query = getDatabase().query("marker_stats", null, null, null, null, null, "duration DESC");
        if (query != null) {
            query.moveToFirst();
            final int count = query.getCount();
            final PowerStat[] array = new PowerStat[count];
            for (int i = 0; i < count; ++i) {
                array[i] = statsFromCursor(query);
                query.moveToNext();
            }
            query.close();
            return array;
        }
        return new PowerStat[0];
    }

    /**
     * Returns the marker_stats rows of one type, the longest duration first.
     */
    public PowerStat[] getMarkerStatsByType(int n) {
        Cursor query = getDatabase().query("marker_stats", null, "type = '" + n + "'", null, null, null, "duration DESC");
        if (query != null) {
            query.moveToFirst();
            final int count = query.getCount();
            final PowerStat[] array = new PowerStat[count];
            for (int i = 0; i < count; ++i) {
                array[i] = statsFromCursor(query);
                query.moveToNext();
            }
            query.close();
            return array;
        }
        return new PowerStat[0];
    }

    /**
     * Finds the totals row for the record's type and name and either adds the record to it or
     * takes the record out. When no row exists, a new PowerStat is started with the record's name,
     * type and color. A lastSeen of -1 makes it insert a row and keep the new id; any other value
     * updates that row.
     */
    public void updateMarkerStats(BatteryRecord oldRecord, boolean addStats) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().query("marker_stats", null, "type = '" + oldRecord.type + "' and name = ?",
                    new String[]{String.valueOf(oldRecord.name)}, null, null, "duration DESC");
            PowerStat old = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    old = statsFromCursor(cursor);
                }
            }
            if (old == null) {
                old =  new PowerStat();
                old.name = oldRecord.name;
                old.index = oldRecord.type;
                old.level = oldRecord.color;
            }

            if (addStats) {
                old.accumulate(oldRecord);
            } else {
                // The count never goes below 0, even when more records are removed than were
                // added.
                old.updateCount -= 1;
                if (old.updateCount < 0) {
                    old.updateCount = 0;
                }

                // Each phase removes the record's time-weighted share of the average. With 3000 s
                // at an average of 10 and a record of 1000 s at 16, 2000 s remain and the average
                // becomes (30000 - 16000) / 2000 = 7.
                long totalTime = old.onDuration - oldRecord.chgOffTime;
                if (totalTime > 0) {
                    // A record value of 0 leaves the average as it is; only the duration gets
                    // shorter.
                    if (oldRecord.chgOff != 0) {
                        old.avgOffB = (old.avgOffB * old.onDuration - oldRecord.chgOff * oldRecord.chgOffTime) / totalTime;
                    }
                    if (oldRecord.chgMaOff != 0) {
                        old.avgDrainOnB = (old.avgDrainOnB * old.onDuration - oldRecord.chgMaOff * oldRecord.chgOffTime) / totalTime;
                    }
                    old.onDuration = totalTime;
                } else {
                    old.avgOffB = 0;
                    old.avgDrainOnB = 0;
                    old.onDuration = 0;
                }

                totalTime = old.offDuration - oldRecord.chgOnTime;
                if (totalTime > 0) {
                    if (oldRecord.chgOn != 0) {
                        old.avgOnB = (old.avgOnB * old.offDuration - oldRecord.chgOn * oldRecord.chgOnTime) / totalTime;
                    }
                    if (oldRecord.chgMaOn != 0) {
                        old.avgDrainOffB = (old.avgDrainOffB * old.offDuration - oldRecord.chgMaOn * oldRecord.chgOnTime) / totalTime;
                    }
                    old.offDuration = totalTime;
                } else {
                    old.avgOnB = 0;
                    old.avgDrainOffB = 0;
                    old.offDuration = 0;
                }

                totalTime = old.onWeight - oldRecord.disOffTime;
                if (totalTime > 0) {
                    if (oldRecord.disOff != 0) {
                        old.avgOffA = (old.avgOffA * old.onWeight - oldRecord.disOff * oldRecord.disOffTime) / totalTime;
                    }
                    if (oldRecord.disMaOff != 0) {
                        old.avgDrainOnA = (old.avgDrainOnA * old.onWeight - oldRecord.disMaOff * oldRecord.disOffTime) / totalTime;
                    }
                    old.onWeight = totalTime;
                } else {
                    old.avgOffA = 0;
                    old.avgDrainOnA = 0;
                    old.onWeight = 0;
                }

                totalTime = old.offWeight - oldRecord.disOnTime;
                if (totalTime > 0) {
                    if (oldRecord.disOn != 0) {
                        old.avgOnA = (old.avgOnA * old.offWeight - oldRecord.disOn * oldRecord.disOnTime) / totalTime;
                    }
                    if (oldRecord.disMaOn != 0) {
                        old.avgDrainOffA = (old.avgDrainOffA * old.offWeight - oldRecord.disMaOn * oldRecord.disOnTime) / totalTime;
                    }
                    old.offWeight = totalTime;
                } else {
                    old.avgOnA = 0;
                    old.avgDrainOffA = 0;
                    old.offWeight = 0;
                }
                // totalCharge holds the summed total_time, so the record's total is taken out of
                // it, while totalTime is rebuilt from what remains of the four phases.
                old.totalCharge -= oldRecord.totalTime;
                old.totalTime = old.onWeight + old.offWeight + old.onDuration + old.offDuration;
                // A row with no time left is deleted instead of saved, and the finally block still
                // closes the cursor.
                if (old.totalTime == 0) {
                    deleteMarkerStats(old.lastSeen);
                    return;
                }
            }

            if (old.lastSeen == -1) {
                ContentValues values = statsValues(old, false);
                old.lastSeen = getDatabase().insert("marker_stats", null, values);
            } else {
                ContentValues values = statsValues(old, false);
                getDatabase().update("marker_stats", values, "id = '" + old.lastSeen + "'", null);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Stores the trigger time in seconds; an id of -1 means the watch has no row and is ignored.
     */
    public void updateWatchTrigger(long id, Date when) {
        if (id == -1) return;
        try {
            ContentValues values = new ContentValues();
            values.put("last_trigger", when.getTime() / 1000);
            getDatabase().update("watch", values, "id = " + id, null);
        } catch (Exception e) {
            Log.w("3c.watcher", "Failed to update watch " + id + " trigger " + when, e);
        }
    }

    /**
     * Reads every row matching the id and keeps the last one; returns null when none matches or
     * the query fails.
     */
    public Watch getWatch(long id) {
        Watch watch = null;
        try {
            Cursor cursor = getDatabase().query("watch", null, "id = " + id, null, null, null, "priority");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        watch = watchFromCursor(cursor);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.w("3c.watcher", "Failed to get watches", e);
        }
        return watch;
    }

    /**
     * With withProfiles set, a second instance on AppDatabaseHelper(8) in mode 3 loads the profile
     * of each watch whose profileId is not -1, and is closed at the end. onlyEnabled keeps only
     * rows whose flags equal 1 exactly.
     */
    public ArrayList<Watch> getWatches(boolean withProfiles, boolean onlyEnabled) {
        Watch watch;
        ArrayList<Watch> watches = new ArrayList<>();
        BatteryDb db = null;
        if (withProfiles)
            db = new BatteryDb(context, new AppDatabaseHelper(8), 3);
        try {
            Cursor cursor = getDatabase().query("watch", null, (onlyEnabled ? "flags = '" + 1 + "'" : null), null, null, null, "priority");
            if (cursor.moveToFirst()) {
                // with onlyEnabled, further watches are read only when multiple watches are allowed
                do {
                    watch = watchFromCursor(cursor);
                    if (withProfiles && watch.profileId != -1)
                        watch.profile = db.getProfile(watch.profileId);
                    watches.add(watch);
                } while ((!onlyEnabled || PrefsHolder.getBoolean(context, PrefsHolder.getInstance().getMultiWatches(), true))
                        && cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.w("3c.watcher", "Failed to get watches", e);
        }
        if (withProfiles)
            db.close();
        return watches;
    }

    /**
     * Sets the priority column of the watch row with that id; an id of -1 is ignored.
     */
    public void updateMarkerPriority(int priority, long id) {
        if (id == -1) return;
        try {
            ContentValues values = new ContentValues();
            values.put("priority", priority);
            getDatabase().update("watch", values, "id = " + id, null);
        } catch (Exception e) {
            Log.w("3c.watcher", "Failed to update watch " + id + " priority " + priority, e);
        }
    }

    /**
     * A watch with id -1 has no row yet and is inserted. If the update throws, the row is deleted
     * and added again under the same id, because addWatch keeps any id other than -1.
     */
    public void updateMarkerStatus(Watch m) {
        if (m.id == -1) {
            addWatch(m);
            return;
        }
        try	{
            ContentValues values = new ContentValues();
            values.put("flags", m.flags);
            values.put("watch", m.toString());
            values.put("priority", m.priority);
            if (m.lastTrigger != null) {
                values.put("last_trigger", m.lastTrigger.getTime() / 1000);
            }
            getDatabase().update("watch", values, "id = " + m.id, null);
        } catch (Exception e) {
            Log.w("3c.watcher", "Failed to update watch " + m, e);
            deleteWatch(m);
            addWatch(m);
        }
    }

    /**
     * An id other than -1 is written explicitly, so the row keeps it; afterwards m.id holds the
     * insert result, which is -1 on failure.
     */
    public void addWatch(Watch m) {
        try {
            ContentValues values = new ContentValues();
            values.put("watch", m.toString());
            values.put("flags", m.flags);
            values.put("priority", m.priority);
            if (m.lastTrigger != null) {
                values.put("last_trigger", m.lastTrigger.getTime() / 1000);
            }
            if (m.id != -1) {
                values.put("id", m.id);
            }
            m.id = getDatabase().insert("watch", null, values);
        } catch (Exception e) {
            Log.e("3c.watcher", "Failed to add watch " + m, e);
        }
    }

    public void deleteWatch(Watch m) {
        try {
            getDatabase().delete("watch", "id = '" + m.id + "'", null);
        } catch (Exception e) {
            Log.w("3c.watcher", "Failed to delete watch " + m, e);
        }
    }

    /**
     * Returns the profile with that id, or null when none matches or the query fails.
     */
    public Profile getProfile(long pos) {
        Profile profile = null;
        try {
            Cursor cursor = getDatabase().query("profile", null, "id = '" + pos + "'", null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    profile = profileFromCursor(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.w("3c.profiles", "Failed to get profile " + pos, e);
        }
        return profile;
    }

    /**
     * Among profiles whose type is not 0, returns the first, in the order the query returns them,
     * that has bit 0 of its flags set; flags are read from column 1, as profileFromCursor reads
     * them.
     */
    public Profile getBootProfile() {
        Profile m = null;
        try {
            Cursor cursor = getDatabase().query("profile", null, "type <> '" + 0 + "'", null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        long flags = cursor.getLong(1);
                        if ((flags & 1) != 0) {
                            m = profileFromCursor(cursor);
                            m.flags = flags;
                            break;
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.w("3c.profiles", "Failed to get boot profile " + m, e);
        }
        return m;
    }

    /**
     * Returns the open cursor of one group's searches, newest _id first; the caller must close it.
     * The LIKE pattern matches every non-null search string. Returns null when the query fails.
     */
    public Cursor getSearchHistory(String group) {
        try {
            return getDatabase().query("search_history", new String[]{"_id", "search_string"},
                    "group_id = ? and search_string like '%%'", new String[]{String.valueOf(group)}, null, null, "_id DESC");
        } catch (Exception e) {
            Log.e("3c.ui.utils", "Can't load history for group " + group, e);
            return null;
        }
    }

    /**
     * Returns all schedules; a row of type 5 is placed at index 0 and the rest follow in query
     * order. When several type 5 rows exist, only the last one read is returned.
     */
    public ArrayList<CleanupSchedule> getSchedules() {
        ArrayList<CleanupSchedule> schedules = new ArrayList<>();
        CleanupSchedule oneShot = null;
        try {
            Cursor cursor = getDatabase().query("schedule", null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        CleanupSchedule schedule = scheduleFromCursor(cursor);
                        if (schedule.scheduleType == 5) {
                            oneShot = schedule;
                        } else {
                            schedules.add(schedule);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            if (oneShot != null) {
                schedules.add(0, oneShot);
            }
        } catch (Exception e) {
            Log.e("3c.tasker", "Failed to get schedules", e);
        }
        return schedules;
    }

    /**
     * Stores the schedule as its text form in a single column; scheduleFromCursor rebuilds it from
     * that text.
     */
    public void addSchedule(CleanupSchedule schedule) {
        try {
            ContentValues values = new ContentValues();
            values.put("schedule", schedule.toString());
            // The new row id, or -1 if the insert fails, is stored in scheduleId.
            schedule.scheduleId = getDatabase().insert("schedule", null, values);
        } catch (Exception e) {
            Log.e("3c.tasker", "Failed to add schedule " + schedule, e);
        }
    }

}
