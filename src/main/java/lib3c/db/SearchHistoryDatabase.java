/*
 * The static maps share one open helper per database name and count the instances using it, all
 * under lock. getDatabase opens lazily and counts this instance once. close removes the count and
 * closes the helper when the count reaches zero. cleanup closes every helper and raises
 * generation, so counts taken earlier no longer apply. An instance built on an already open
 * SQLiteDatabase never enters the maps.
 */
package lib3c.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

import app.core.SqlSource;

/**
 * Base of the app's database classes: opens the database a SqlSource describes (name, version,
 * create and upgrade) or wraps one already open. An open database is shared by all instances of
 * the same name and closed when the last of them closes.
 */
public class SearchHistoryDatabase {
    /**
     * Every method takes this lock, because the static maps and the instance fields change
     * together.
     */
    public static final Object lock = new Object();
    private static final HashMap<String, SQLiteOpenHelper> helpers = new HashMap<>();
    private static final HashMap<String, Integer> users = new HashMap<>();
    /**
     * Raised by cleanup; an instance counted under an older generation is treated as not counted.
     */
    private static int generation;

    public final Context context;
    private final SqlSource source;
    private SQLiteDatabase database;
    /**
     * Whether this instance is in users for its name, and under which generation it was added.
     */
    private boolean counted;
    private int countedGeneration;

    public SearchHistoryDatabase(Context context, SqlSource source) {
        this.context = context;
        this.source = source;
    }

    public SearchHistoryDatabase(Context context, SQLiteDatabase database) {
        this.context = context;
        this.source = null;
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        synchronized (lock) {
            // The database is reopened when it was never opened, or when a helper close or cleanup
            // closed it.
            if (database == null || !database.isOpen()) {
                final SqlSource src = source;
                String name = src.getName();
                SQLiteOpenHelper helper = helpers.get(name);
                if (helper == null) {
                    // The helper outlives this instance in the static map, so it is given the
                    // application context.
                    helper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, src.getVersion()) {
                        @Override
                        public void onCreate(SQLiteDatabase db) {
                            src.onCreate(db);
                        }

                        @Override
                        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                            // The source receives only the old version; the new one is the version
                            // it gave above.
                            src.onUpgrade(db, oldVersion);
                        }
                    };
                    helpers.put(name, helper);
                }
                database = helper.getWritableDatabase();
                // Example: A and B are counted (users = 2) and A runs cleanup, so the maps are
                // cleared and generation goes from 0 to 1. B's next getDatabase reopens the
                // database and, since 0 ≠ 1, counts itself again, giving users = 1.
                if (!counted || countedGeneration != generation) {
                    Integer count = users.get(name);
                    users.put(name, count == null ? 1 : count + 1);
                    counted = true;
                    countedGeneration = generation;
                }
            }
            return database;
        }
    }

    /** Releases this user; the database itself closes with its last user. */
    public void close() {
        synchronized (lock) {
            // Only a count from the current generation is released, so a second close, or a close
            // after cleanup, leaves users unchanged.
            if (source != null && counted && countedGeneration == generation) {
                String name = source.getName();
                Integer count = users.get(name);
                // A missing entry counts as zero, so the helper is closed.
                int left = count == null ? 0 : count - 1;
                counted = false;
                if (left <= 0) {
                    users.remove(name);
                    SQLiteOpenHelper helper = helpers.remove(name);
                    if (helper != null) helper.close();
                } else {
                    users.put(name, left);
                }
            }
            // Dropped in every case so that the next getDatabase opens again.
            database = null;
        }
    }

    public void closeDatabase() {
        close();
    }

    /** Closes the database whoever still uses it (application end). */
    public void destroy() {
        synchronized (lock) {
            if (source != null) {
                // Removes the name whatever other instances still count on it; their databases
                // close with the helper.
                users.remove(source.getName());
                SQLiteOpenHelper helper = helpers.remove(source.getName());
                if (helper != null) helper.close();
            } else if (database != null) {
                // A wrapped database has no helper, so it is closed directly.
                database.close();
            }
            counted = false;
            database = null;
        }
    }

    /** Closes every database that is open (low memory). */
    public void cleanup() {
        synchronized (lock) {
            for (SQLiteOpenHelper helper : helpers.values()) {
                try {
                    helper.close();
                } catch (Exception e) {
                    // A failure is logged and the loop goes on, so the other helpers are still
                    // closed.
                    Log.w("3c.lib", "Failed to close database", e);
                }
            }
            helpers.clear();
            users.clear();
            generation++;
            counted = false;
            database = null;
        }
    }
}
