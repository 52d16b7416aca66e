package app.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * The battery database: kind 14 is the app's own (history, markers, marker stats, batteries,
 * cycles); a labelled one holds only the history of another device, in a file of its own.
 */
public class Sentinel implements SqlSource {
    private static final String[] HISTORY_TABLES = {
            "create table if not exists battery_history (timestamp long primary key, percent integer, voltage integer, temperature integer, current integer, plugged integer, screen integer, percent2 integer, current2 integer, restart integer);"
    };
    private static final String[] BATTERY_TABLES = {
            "create table if not exists markers (id integer primary key autoincrement, name text, position long, color integer, type integer default 0, chg_on integer default 0, dis_on integer default 0, chg_off integer default 0, dis_off integer default 0, chg_mA_on integer default 0, dis_mA_on integer default 0, chg_mA_off integer default 0, dis_mA_off integer default 0, chg_on_time long default 0, chg_off_time long default 0, dis_on_time long default 0, dis_off_time long default 0, percent_start integer default 0, percent_end integer default 0, volt_start integer default 0, volt_end integer default 0, total_time long default 0);",
            "create table if not exists marker_stats (id integer primary key autoincrement, name text not null, duration long not null, count long, color integer, type integer, chg_on_flt float, dis_on_flt float, chg_off_flt float, dis_off_flt float, chg_mA_on_flt float, dis_mA_on_flt float, chg_mA_off_flt float, dis_mA_off_flt float, chg_on_time long, chg_off_time long, dis_on_time long, dis_off_time long, total_time long);",
            "create table if not exists batteries (id integer primary key autoincrement, name text not null, original_mAh integer, min_percent integer, max_percent integer, min_percent2 integer, max_percent2 integer, min_voltage integer, max_voltage integer, min_voltage_ref integer, max_voltage_ref integer, measured_mAh integer, in_use_mAh integer, measured_mAh2 integer, in_use_mAh2 integer, aging integer, precision integer, estimate_data text, use_start long, last_use_start long, last_use_end long, color integer, chg_on integer, dis_on integer, chg_off integer, dis_off integer, chg_on2 integer, dis_on2 integer, chg_off2 integer, dis_off2 integer, total_mA long, total_percent long, total_cycles integer);",
            "create table if not exists cycles (id integer primary key autoincrement, mAh integer, start integer, 'end' integer, mAh2 integer, start2 integer, end2 integer, ts long, error int, error_type int, type int default 0, ts_start long default 0);"
    };

    public final int kind;
    /** The other device's id, naming its history file. */
    public String label;

    public Sentinel(int kind) {
        this.kind = kind;
    }

    /** full: the whole battery database rather than a history file. */
    public Sentinel(boolean full) {
        this.kind = full ? 14 : 0;
    }

    @Override
    public String getName() {
        return label != null ? "lib3c_batteries_" + label + ".db" : "android_tuner.db";
    }

    @Override
    public int getVersion() {
        return 129;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        for (String sql : HISTORY_TABLES) database.execSQL(sql);
        if (kind == 14 && label == null) {
            for (String sql : BATTERY_TABLES) database.execSQL(sql);
        }
    }

    /**
     * The battery database (TunerDbConfig opens the same file at the same version) goes through
     * TunerDbConfig's upgrade steps; an older history file gets the tables it lacks.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int version) {
        if (kind == 14 && label == null) {
            TunerDbConfig.create(lib3c.lib3c_root.getAppContext()).onUpgrade(database, version);
        } else {
            onCreate(database);
        }
    }
}
