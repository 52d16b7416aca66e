package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

import lib3c.db.SearchHistoryDatabase;

/**
 * The cache of app names, backups, icons and sizes (database "app_names"), with the icons last used
 * kept in memory (entries).
 */
public class NameCache extends SearchHistoryDatabase {
    public static NameCache sharedCache;
    public final HashMap<String, Drawable> entries = new HashMap<>();
    public final int mode;

    static final SqlSource SOURCE = new SqlSource() {
        @Override
        public String getName() {
            return "app_names";
        }

        @Override
        public int getVersion() {
            return 1;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table names (package text primary key not null, name text not null);");
            db.execSQL("create table backups (package text primary key not null, name text not null, version text not null, dest text, code integer, backup_size long, last_mod long, count integer);");
            db.execSQL("create table icons (package text primary key not null, icon blob not null);");
            db.execSQL("create table sizes (package text primary key not null, size1 long, size2 long, last_mod long);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int version) {
            // version 1 is the only one: nothing to upgrade
        }
    };

    public NameCache(Context context, int mode) {
        super(context, SOURCE);
        this.mode = mode;
    }

    /** An icon kept in memory, null when none. */
    public Drawable get(String key) {
        synchronized (this.entries) {
            return this.entries.get(key);
        }
    }

    /** Keeps an icon in memory; its size is given for the callers that scale it. */
    public void put(String key, Drawable icon, int width, int height) {
        if (icon != null && width > 0 && height > 0) {
            synchronized (this.entries) {
                this.entries.put(key, icon);
            }
        }
    }

    public void clear() {
        synchronized (this.entries) {
            this.entries.clear();
        }
    }
}
