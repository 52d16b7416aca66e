package app.battery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * BatteryMarker fields are reused for marker columns: endLevel holds the id, startLevel the type
 * ordinal, cycleCount the color, elapsedTime the position, and minTemp/maxTemp the voltage range.
 */
public class MarkerDatabase extends DatabaseHelper {

    /**
     * Constructor taking a context
     *
     * @param ctx  The context to use
     */
    public MarkerDatabase(Context ctx) {
        super(ctx, new DbErrorHandler());

        // cut-off of 3 x battery days back, the result is not used
        Calendar.getInstance(Locale.US).add(Calendar.DATE, GraphHelper.getBatteryDays(ctx) * -3);
    }

    /**
     * Create a new MarkerDatabase helper from an existing database
     *
     * @param context  The context
     * @param database The SQLiteDatabase
     */
    public MarkerDatabase(Context context, SQLiteDatabase database)
    {
        super(context, database);
    }

    /**
     * The insert runs on a background task. The toast appears afterwards unless the markers
     * notification preference is off, and it defaults to on.
     */
    public static void addMarkerWithNotice(final Context context, final BatteryMarker.EventType type, final String title, final int color, final Date position) {
        final BackgroundTask task = new BackgroundTask(10) {
            @Override
            public Object doInBackground(Object[] params) {
                MarkerDatabase.insertMarker(context, type, title, color, position);
                return null;
            }

            @Override
            public void onPostExecute(Object result) {
                if (Prefs.getPreferences().getBoolean(context.getString(StringIds.PREFSKEY_MARKERS_NOTIF), true))
                    ToastHelper.show(context, StringIds.text_marker_added, false);
            }
        };
        task.execute(new Void[0]);
    }

    /**
     * Inserts a battery marker with a specific time
     *
     * @param context  the context to use
     * @param type the type of the marker to insert
     * @param position Date object to use as time for new marker or null for now
     */
    public static BatteryMarker insertMarker(final Context context, final BatteryMarker.EventType type, final String title, final int color, final Date position)
    {
        BatteryMarker result;
        // Opens its own helper and closes it before returning.
        MarkerDatabase db = new MarkerDatabase(context);

        // get time
        Date now = position;
        // default to half a second ago
        if (now == null)
            now = new Date(new Date().getTime() - 500L);
        // Used only for the default name, which is the time of day, such as "14:05".
        final DateFormat format = new SimpleDateFormat("HH:mm", Locale.US);

        // create marker
        BatteryMarker marker = new BatteryMarker();
        marker.elapsedTime = now.getTime();
        // The type is stored as its enum ordinal, so reordering EventType changes what stored rows
        // mean.
        marker.startLevel = type.ordinal();
        // A color of 0 means the per-type default, looked up by that same ordinal.
        if (color == 0)
            marker.cycleCount = BatteryMarker.loadMarkerColors()[marker.startLevel];
        else
            marker.cycleCount = color;
        if (title == null)
            marker.name = format.format(now);
        else
            marker.name = title;

        // Save in DB
        ContentValues values = db.toContentValues(marker, false);
        SQLiteDatabase db_w = db.getDatabase();
        // The row id is narrowed to int, matching how ids are read back with getInt.
        int id = (int) db_w.insert("markers", null, values);

        // add averages to marker
        result = db.getMarkerById(id);
        // Splits the history between the new marker and the previous marker of the same type, so
        // both get fresh averages.
        db.rebalanceMarkers(result, false, true);

        db.closeDatabase();

        return result;
    }

    /**
     * Reads the row under the cursor without moving the cursor.
     */
    public static BatteryMarker readMarker(Cursor cursor) {
        BatteryMarker marker = new BatteryMarker();
        marker.endLevel = cursor.getInt(cursor.getColumnIndex("id"));
        marker.name = cursor.getString(cursor.getColumnIndex("name"));
        marker.elapsedTime = cursor.getLong(cursor.getColumnIndex("position"));
        marker.cycleCount = cursor.getInt(cursor.getColumnIndex("color"));
        marker.startLevel = cursor.getInt(cursor.getColumnIndex("type"));
        // Charged rates
        marker.offRateMax = cursor.getInt(cursor.getColumnIndex("chg_off"));
        marker.onRateMax = cursor.getInt(cursor.getColumnIndex("chg_on"));
        // Discharged rates
        marker.offRateMin = cursor.getInt(cursor.getColumnIndex("dis_off"));
        marker.onRateMin = cursor.getInt(cursor.getColumnIndex("dis_on"));
        // mA rates
        marker.offRateAlt = cursor.getInt(cursor.getColumnIndex("chg_mA_off"));
        marker.onRateAlt = cursor.getInt(cursor.getColumnIndex("chg_mA_on"));
        marker.offRateNormal = cursor.getInt(cursor.getColumnIndex("dis_mA_off"));
        marker.onRateNormal = cursor.getInt(cursor.getColumnIndex("dis_mA_on"));
        // Percent and voltage range
        marker.minLevel = cursor.getInt(cursor.getColumnIndex("percent_start"));
        marker.maxLevel = cursor.getInt(cursor.getColumnIndex("percent_end"));
        marker.minTemp = cursor.getInt(cursor.getColumnIndex("volt_start"));
        marker.maxTemp = cursor.getInt(cursor.getColumnIndex("volt_end"));
        marker.offTotalTime = cursor.getLong(cursor.getColumnIndex("dis_off_time"));
        marker.onTotalTime = cursor.getLong(cursor.getColumnIndex("dis_on_time"));
        marker.chargeTotalTime = cursor.getLong(cursor.getColumnIndex("chg_off_time"));
        marker.onChargeTotalTime = cursor.getLong(cursor.getColumnIndex("chg_on_time"));
        // total time stored, or the sum of all times if none
        marker.mismatchTime = cursor.getLong(cursor.getColumnIndex("total_time"));
        // The times are in seconds. For example, 100 + 200 + 300 + 400 gives a total of 1000.
        if (marker.mismatchTime == 0)
            marker.mismatchTime = marker.onChargeTotalTime + marker.chargeTotalTime + marker.onTotalTime + marker.offTotalTime;

        return marker;
    }

    /**
     * Before the row is removed, the previous marker of the same type takes over the whole span up
     * to the next one.
     */
    public void deleteMarker(int id) {
        // first update average stats
        BatteryMarker marker = getMarkerById(id);
        // An unknown id skips rebalancing, and the delete then matches no row.
        if (marker != null)
            rebalanceMarkers(marker, true, false);

        SQLiteDatabase db = getDatabase();
        db.delete("markers", "id = '" + id + "'", null);
    }

    /**
     * Get all markers ordered by position
     *
     * @return all markers
     */
    public BatteryMarker[] getAllMarkers() {
        SQLiteDatabase db = getDatabase();
        // Returns rows sorted by position and never returns null; an empty table gives an empty
        // array.
        Cursor cursor = db.query("markers", null, null, null, null, null, "position");

        BatteryMarker[] result;
        if (cursor != null) {
            cursor.moveToFirst();

            result = new BatteryMarker[cursor.getCount()];

            for (int i = 0; i < result.length; i++) {
                result[i] = readMarker(cursor);
                cursor.moveToNext();
            }

            cursor.close();
        } else {
            result = new BatteryMarker[0];
        }
        return result;
    }

    /**
     * Get an array of user markers by type
     *
     * @param type the type of user marker to get
     * @return Array of user created markers of given type
     */
    public BatteryMarker[] getMarkersByType(int type) {
        SQLiteDatabase db = getDatabase();
        // The ascending position order is relied on by rebalanceMarkers when it looks for
        // neighbours.
        Cursor cursor = db.query("markers", null, "type = '" + type + "'", null, null, null, "position");

        BatteryMarker[] result;
        if (cursor != null) {
            cursor.moveToFirst();

            result = new BatteryMarker[cursor.getCount()];

            for (int i = 0; i < result.length; i++) {
                result[i] = readMarker(cursor);
                cursor.moveToNext();
            }

            cursor.close();
        } else {
            result = new BatteryMarker[0];
        }
        return result;
    }

    /**
     * Get Battery Marker by ID
     *
     * @param markerId the Id to look at
     * @return Matching battery marker or null
     */
    public BatteryMarker getMarkerById(int markerId) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("markers", null, "id = '" + markerId + "'", null, null, null, "id");

            // Returns null when no row matches. The cursor is closed in finally, even on the early
            // return.
            if (cursor != null && cursor.moveToFirst()) {
                BatteryMarker result = readMarker(cursor);
                return result;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Generates ContentValues object for use in insert or update
     *
     * @param marker the BatteryMarker marker object to use
     * @param useId false for insert to generate ID, true to force insert by ID
     * @return ContentValues for insert/update
     */
    public final ContentValues toContentValues(BatteryMarker marker, boolean useId) {
        ContentValues values = new ContentValues();

        // Column names here must match readMarker. A field added to one needs adding to the other.
        if (useId)
            values.put("id", marker.endLevel);
        values.put("name", marker.name);
        values.put("position", marker.elapsedTime);
        values.put("color", marker.cycleCount);
        values.put("type", marker.startLevel);
        // Charged rates
        values.put("chg_off", marker.offRateMax);
        values.put("chg_on", marker.onRateMax);
        // Discharged rates
        values.put("dis_off", marker.offRateMin);
        values.put("dis_on", marker.onRateMin);
        // mA rates
        values.put("chg_mA_off", marker.offRateAlt);
        values.put("chg_mA_on", marker.onRateAlt);
        values.put("dis_mA_off", marker.offRateNormal);
        values.put("dis_mA_on", marker.onRateNormal);
        // Percent and voltage range
        values.put("percent_start", marker.minLevel);
        values.put("percent_end", marker.maxLevel);
        values.put("volt_start", marker.minTemp);
        values.put("volt_end", marker.maxTemp);
        values.put("dis_off_time", marker.offTotalTime);
        values.put("dis_on_time", marker.onTotalTime);
        values.put("chg_off_time", marker.chargeTotalTime);
        values.put("chg_on_time", marker.onChargeTotalTime);
        values.put("total_time", marker.mismatchTime);

        return values;
    }

    /**
     * Expects markers sorted by position. An empty array does nothing.
     */
    public void recalculateMarkers(BatteryMarker[] markers)
    {
        if (markers.length == 0)
            return;

        // walk back from the end, keeping the earliest marker that brought in a new type
        BatteryMarker next = null;
        ArrayList<Integer> stopTypes = new ArrayList<>();
        for (int i = markers.length - 1; i >= 0; i--)
        {
            BatteryMarker marker = markers[i];

            // type already seen
            if (stopTypes.contains(marker.startLevel))
                continue;

            // remember this type
            stopTypes.add(marker.startLevel);

            next = marker;
        }

        // recalc from that marker up to now
        if (next != null)
        {
            long first = next.elapsedTime;

            BatteryHistory hdb = new BatteryHistory(context);
            // Starts 1 ms before that marker's position, so a record at exactly that time is
            // included.
            ArrayList<BatteryRecord> history = hdb.queryLatest(first - 1, new Date().getTime(), 0);
            hdb.closeDatabase();

            updateMarkers(markers, history);
        }
    }

    public void updateMarkers(BatteryMarker[] markers, ArrayList<BatteryRecord> history) {
        if (markers == null || markers.length == 0)
            return;
        if (history == null || history.size() == 0)
            return;

        // skip if the last marker already covers the history
        BatteryMarker end = markers[markers.length - 1];
        // Gives the end of the last marker's coverage in ms. For example, a position of 1,000,000
        // plus 120 s of times ×1000 gives 1,120,000.
        long last = end.elapsedTime +
                (end.onChargeTotalTime + end.chargeTotalTime + end.onTotalTime + end.offTotalTime) * 1000;
        // Treats the last history entry as the newest. Nothing is done when coverage reaches
        // within one minute of it.
        if (last >= history.get(history.size() - 1).date.getTime() - 60000)
            return;

        // walk back from the end, once per type
        ArrayList<Integer> stopTypes = new ArrayList<>();
        for (int i = markers.length - 1; i >= 0; i--)
        {
            BatteryMarker marker = markers[i];

            // type already seen
            if (stopTypes.contains(marker.startLevel))
                continue;

            // remember this type
            stopTypes.add(marker.startLevel);

            // save start and end
            saveMarkerPair(marker, null, history, false, false);
        }
    }

    /**
     * First rebalances around the stored row so its span returns to its predecessor. Then it
     * writes and rebalances again at the new position and type. The old row must be read before
     * the update overwrites it.
     */
    public void updateMarker(BatteryMarker marker)
    {
        ContentValues values = toContentValues(marker, false);

        BatteryMarker old = getMarkerById(marker.endLevel);
        rebalanceMarkers(old, true, false);

        SQLiteDatabase db = getDatabase();
        String where = "id = '" + marker.endLevel + "'";
        db.update("markers", values, where, null);

        rebalanceMarkers(marker, false, true);
    }

    /**
     * Recolors every stored marker of this type.
     */
    public void setColorForType(int type, int color)
    {
        ContentValues values = new ContentValues();
        values.put("color", color);

        SQLiteDatabase db_w = getDatabase();
        String where = "type = " + type;
        db_w.update("markers", values, where, null);
    }

    /**
     * Splits history at start.elapsedTime. Records at or before it go to end, which is the
     * preceding marker, and later records go to start. ignoreStart sends everything to end and
     * leaves start unsaved. ignoreEnd skips clearing start's stats first.
     */
    public final void saveMarkerPair(final BatteryMarker start, final BatteryMarker end,
                                final ArrayList<BatteryRecord> history,
                                boolean ignoreStart, boolean ignoreEnd)
    {
        int len = history.size();
        // Empty history leaves both markers and their stats untouched.
        if (len == 0)
            return;

        // blank to clear old stuff
        MarkerStatsDatabase sdb = new MarkerStatsDatabase(context);
        // Stats are synced with false before the reset and with true after each row is saved.
        if (!ignoreEnd)
            sdb.syncMarker(start, false);
        start.reset();
        if (end != null)
        {
            sdb.syncMarker(end, false);
            end.reset();
        }
        for (int i = 0; i < len; i++)
        {
            BatteryRecord record = history.get(i);
            // The boundary uses <=, so a record at exactly start's position counts for the earlier
            // marker.
            if (record.date.getTime() <= start.elapsedTime || ignoreStart)
            {
                if (end != null)
                    end.addSample(record, false);
            }
            else
            {
                start.addSample(record, false);
            }
        }
        if (!ignoreStart)
            start.computeAverages();
        if (end != null)
            end.computeAverages();

        SQLiteDatabase db;

        // Save in DB
        if (end != null)
        {
            ContentValues values = toContentValues(end, false);
            db = getDatabase();
            String where = "id = '" + end.endLevel + "'";
            db.update("markers", values, where, null);
            sdb.syncMarker(end, true);
        }

        if (!ignoreStart)
        {
            ContentValues values = toContentValues(start, false);
            db = getDatabase();
            String where = "id = '" + start.endLevel + "'";
            db.update("markers", values, where, null);
            sdb.syncMarker(start, true);
        }

        sdb.closeDatabase();
    }

    /**
     * Among markers of the same type, finds the latest one strictly before this marker and the
     * first one strictly after it. Markers at the same time are ignored.
     */
    public final void rebalanceMarkers(BatteryMarker marker, boolean forceStart, boolean forceEnd) {
        // get markers of the same type
        BatteryMarker[] all = getMarkersByType(marker.startLevel);
        // No stored markers of this type means there is nothing to rebalance.
        if (all.length == 0)
            return;

        // get start and end
        BatteryMarker start = null;
        // Without a predecessor, the range starts at 0 and so covers all history. Without a
        // successor, it ends now.
        long from = 0;
        long to = StringUtils.currentTime();
        for (BatteryMarker m : all)
        {
            if (m.elapsedTime < marker.elapsedTime)
            {
                start = m;
                from = m.elapsedTime;
            }
            if (m.elapsedTime > marker.elapsedTime)
            {
                to = m.elapsedTime;
                break;
            }
        }

        // get history between them
        BatteryHistory hdb = new BatteryHistory(context);
        hdb.reserveCallback(MarkerDatabase.class);
        // Widened by 1 ms on each side so records on the boundaries are included.
        ArrayList<BatteryRecord> history = hdb.queryLatest(from - 1, to + 1, 0);
        hdb.unregisterCallback(MarkerDatabase.class);
        hdb.closeDatabase();

        // save start and end
        saveMarkerPair(marker, start, history, forceStart, forceEnd);
    }
}
