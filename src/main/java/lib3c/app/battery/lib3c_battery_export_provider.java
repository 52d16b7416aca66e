/*
 * Answers read-only queries from one other app for battery history kept in BatteryHistoryStore
 * databases. query first checks the caller's uid against the allowed package, then picks one of
 * four helpers by the last path segment. Each helper opens its own store, copies what it reads
 * into an in-memory MatrixCursor and closes the store before returning, so the caller never holds
 * a database handle. Unknown paths, a missing context and refused callers all get null, while a
 * node with no database gets an empty cursor that still has its columns. Insert, delete and update
 * change nothing.
 */
package lib3c.app.battery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;

import app.core.BatteryHistoryStore;
import app.core.FormatPatterns;
import app.core.MessageBuilder;

import java.io.File;

/**
 * Content Provider that exposes battery history data to the com.c71.battery package.
 *
 * Paths:
 *   info
 *   history?since=TIMESTAMP&limit=N
 *   nodes
 *   node_history?node=ID&since=TIMESTAMP&limit=N
 */
public class lib3c_battery_export_provider extends ContentProvider {

    @Override
    public final boolean onCreate() {
        // No setup is done at creation; every query builds its stores on demand, so nothing is
        // held between calls.
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Context context = getContext();
        if (context == null) return null;

        // Only callers from the com.c71.battery package are answered; root callers are refused
        int callingUid = Binder.getCallingUid();
        if (callingUid == 0) return null;
        android.content.pm.PackageManager pm = context.getPackageManager();
        String[] packages = pm.getPackagesForUid(callingUid);
        // A uid with no packages gives null here and is refused as well.
        if (packages == null) return null;

        // The caller passes if any one of the packages sharing its uid is the allowed one.
        boolean allowed = false;
        for (String pkg : packages) {
            if ("com.c71.battery".equals(pkg)) {
                allowed = true;
                break;
            }
        }
        if (!allowed) return null;

        // Only the last segment is compared, so any path ending in a known name reaches that
        // handler.
        String path = uri.getLastPathSegment();
        if ("info".equals(path)) {
            return queryInfo(context);
        } else if ("history".equals(path)) {
            String sinceStr = uri.getQueryParameter("since");
            // A missing or unparsable since becomes 0, so records from the start are requested.
            long since = sinceStr != null ? parseLong(sinceStr, 0) : 0;
            String limitStr = uri.getQueryParameter("limit");
            // Limit examples: "abc" gives the fallback 1000, "0" or "-5" parse but are reset to
            // 1000 below, and "50000" passes here and is cut to 15000 when the store is queried.
            long limitL = limitStr != null ? parseLong(limitStr, 1000) : 1000;
            int limit = (int) limitL;
            if (limit <= 0) limit = 1000;
            return queryHistory(context, since, limit);
        } else if ("nodes".equals(path)) {
            return queryNodeList(context);
        } else if ("node_history".equals(path)) {
            // A null node is passed on, and queryNodeHistory answers it with an empty cursor.
            String nodeId = uri.getQueryParameter("node");
            String sinceStr = uri.getQueryParameter("since");
            long since = sinceStr != null ? parseLong(sinceStr, 0) : 0;
            String limitStr = uri.getQueryParameter("limit");
            long limitL = limitStr != null ? parseLong(limitStr, 1000) : 1000;
            int limit = (int) limitL;
            if (limit <= 0) limit = 1000;
            return queryNodeHistory(context, nodeId, since, limit);
        }
        return null;
    }

    // Parses a query parameter, falling back on invalid numbers
    private static long parseLong(String value, long fallback) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public final String getType(Uri uri) {
        // No MIME type is reported for any path.
        return null;
    }

    /**
     * Returns one row with the fixed _id 1, reading getRecordBounds as {count, oldest, newest}.
     */
    private Cursor queryInfo(Context context) {
        MatrixCursor cursor = new MatrixCursor(
                new String[]{"_id", "count", "oldest", "newest"});

        BatteryHistoryStore store = new BatteryHistoryStore(context);
        // The finally closes the store even when reading the bounds throws.
        try {
            long[] bounds = store.getRecordBounds();
            if (bounds != null) {
                long count = bounds[0];
                // With a zero count the stored bounds are ignored and reported as 0, the same as
                // when no bounds come back.
                long oldest = count != 0 ? bounds[1] : 0;
                long newest = count != 0 ? bounds[2] : 0;
                cursor.addRow(new Object[]{1, count, oldest, newest});
            } else {
                cursor.addRow(new Object[]{1, 0, 0, 0});
            }
        } finally {
            store.close();
        }
        return cursor;
    }

    /**
     * Copies at most min(limit, 15000) rows that the store's queryAfter returns for since into a
     * detached cursor.
     */
    private Cursor queryHistory(Context context, long since, int limit) {
        String[] columns = {"timestamp", "percent", "voltage", "temperature",
                "current", "plugged", "screen", "percent2", "current2", "restart"};

        MatrixCursor result = new MatrixCursor(columns);

        BatteryHistoryStore store = new BatteryHistoryStore(context);
        try {
            Cursor raw = store.queryAfter(Math.min(limit, 15000), since);
            if (raw != null) {
                try {
                    if (raw.moveToFirst()) {
                        do {
                            Object[] row = new Object[columns.length];
                            for (int i = 0; i < columns.length; i++) {
                                // Column i of the store cursor is read as a long into column i
                                // here, so the store's column order must match these ten names.
                                row[i] = raw.getLong(i);
                            }
                            result.addRow(row);
                        } while (raw.moveToNext());
                    }
                } finally {
                    // The inner finally closes the raw cursor before the outer one closes the
                    // store.
                    raw.close();
                }
            }
        } finally {
            store.close();
        }

        return result;
    }

    /**
     * Lists one row per per-node database file in the app's databases directory, each with a
     * running _id.
     */
    private Cursor queryNodeList(Context context) {
        MatrixCursor cursor = new MatrixCursor(
                new String[]{"_id", "node_id", "count", "oldest", "newest"});

        String dataDir = context.getApplicationInfo().dataDir;
        String dbPath = FormatPatterns.appendTwo(new StringBuilder(), dataDir, "/databases/");
        java.io.File dbDir = new java.io.File(dbPath);
        String[] files = dbDir.list();
        // list() gives null when the directory is missing or can't be read, and that yields an
        // empty cursor.
        if (files == null) return cursor;

        int id = 0;
        String prefix = "lib3c_batteries_";
        for (String name : files) {
            if (name.startsWith(prefix) && name.endsWith(".db")) {
                // 16 is the length of the lib3c_batteries_ prefix checked above.
                String nodeId = MessageBuilder.extractNodeId(3, name, 16);
                BatteryHistoryStore store = new BatteryHistoryStore(context, nodeId);
                try {
                    long[] bounds = store.getRecordBounds();
                    // Nodes with no records are skipped without using up an id, so ids stay
                    // consecutive: three files with one empty give ids 0 and 1.
                    if (bounds != null && bounds[0] > 0) {
                        cursor.addRow(new Object[]{id++, nodeId, bounds[0], bounds[1], bounds[2]});
                    }
                } finally {
                    store.close();
                }
            }
        }
        return cursor;
    }

    private Cursor queryNodeHistory(Context context, String nodeId, long since, int limit) {
        String[] columns = {"timestamp", "percent", "voltage", "temperature",
                "current", "plugged", "screen", "percent2", "current2", "restart"};

        MatrixCursor result = new MatrixCursor(columns);
        // The empty cursor is returned instead of null so the caller still sees the ten columns.
        if (nodeId == null || nodeId.isEmpty()) return result;

        String dbName = "lib3c_batteries_" + nodeId + ".db";
        java.io.File dbFile = context.getDatabasePath(dbName);
        // Checking the file first means a node with no database returns the empty cursor without a
        // store being constructed for it.
        if (!dbFile.exists()) return result;

        // From here the copy matches queryHistory, but reads the node's own database.
        BatteryHistoryStore store = new BatteryHistoryStore(context, nodeId);
        try {
            Cursor raw = store.queryAfter(Math.min(limit, 15000), since);
            if (raw != null) {
                try {
                    if (raw.moveToFirst()) {
                        do {
                            Object[] row = new Object[columns.length];
                            for (int i = 0; i < columns.length; i++) {
                                row[i] = raw.getLong(i);
                            }
                            result.addRow(row);
                        } while (raw.moveToNext());
                    }
                } finally {
                    raw.close();
                }
            }
        } finally {
            store.close();
        }
        return result;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only: insert returns null and delete and update report zero rows.
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
