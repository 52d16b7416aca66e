/*
 * Keeps all shared state in static fields, so every BatteryLoader instance reads and writes the
 * same cache, stats and flags, and the requestors map doubles as the lock for them. register()
 * stores a requestor keyed by its class and starts an UpdateTask; refreshHistory() runs
 * loadRecords() in update mode and merges the result into records, capped at 10000 entries.
 * loadRecords() turns each row into a HistoryEntry, widens the min/max values in stats, then makes
 * a second pass that back-fills the rate2 and rate fields. fetchHistory() wraps this as a blocking
 * call, and unregister() releases everything once the map becomes empty.
 */
package app.battery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

// Loads battery history records from the battery_history table and keeps a
// shared in-memory cache of them. The first registered requestor starts a
// background load of the history; later refreshes only fetch records newer
// than the last cached one. The cache is released when the last requestor
// unregisters.

public final class BatteryLoader extends DatabaseHelper2 {
    // is cached data available?
    public static boolean loaded;

    // ArrayList to hold battery data
    public static ArrayList records;

    // global battery stats
    public static BatteryStats stats;
    /**
     * Set by unregister() when the map empties; loadRecords() in update mode checks it on every
     * row, and refreshHistory() checks it before merging, so a load that finishes after release is
     * discarded.
     */
    public static boolean cancelled;
    public static int generation;
    public static long lastUpdate;
    /**
     * Maps each requestor's class to its HistoryRequestor, so at most one requestor is kept per
     * class; its monitor also guards records, loaded and loadTask.
     */
    public static final HashMap requestors = new HashMap(10);
    /**
     * Holds the task started by the first register() call, kept so unregister() can cancel it.
     */
    public static AsyncLoadTask loadTask = null;

    public BatteryLoader(Context c) {
        super(c, new BatteryHistoryTable());
    }

    // fetch entire battery history SYNCHRONOUSLY and return it
    public static ArrayList fetchHistory(Context c) {
        // Uses a loader of its own; registering under HistoryConsumer.class means that if that key
        // is already present, register() only calls back when the cache is loaded and starts
        // nothing new.
        BatteryLoader database = new BatteryLoader(c);
        // The loop below waits until the collector puts at least one element here; a list holding
        // a single null entry means the load failed.
        ArrayList l = new ArrayList();

        // add ourselves as callback listener
        database.register(HistoryConsumer.class, new ListCollector(l, database));

        // do nothing while nothing in the list
        while (l.size() == 0)
            SystemClock.sleep(200);

        // clean up
        unregister(HistoryConsumer.class);
        database.close();

        // a single null entry signals that loading failed
        if (l.size() == 1 && l.get(0) == null)
            return null;

        return l;
    }

    // return timestamp of the last cached battery record, or now if none
    public static Date getLatestTimestamp() {
        // Reads under the same lock that unregister() uses to null records, so the size check and
        // the get() see the same list.
        synchronized (requestors) {
            if (records != null && records.size() > 0) {
                if (records.get(records.size() - 1) != null) {
                    return ((HistoryEntry)records.get(records.size() - 1)).date;
                }
            }
        }
        // Reached when the cache is null or empty, or its last entry is null.
        return new Date();
    }

    // release the cached data and cancel the loadTask once the last requestor is removed
    public static void unregister(Class caller) {
        synchronized (requestors) {
            Object x;

            // remove() returns null for a class that is not registered, so a repeated unregister()
            // call changes nothing.
            x = requestors.remove(caller);
            if (x != null) {
                Log.d("3c.app.battery", "Removed battery requestor " + caller + " remaining " +
                      requestors.size());
                if (requestors.size() == 0) {
                    // free cached data if no more users of it
                    if (loadTask != null) {
                        Log.d("3c.app.battery", "Cancelling battery history loading");
                        // Only asks for cancellation; an in-flight loadRecords() stops through the
                        // cancelled flag set below.
                        loadTask.cancel(false);
                    }
                    Log.d("3c.app.battery", "Releasing battery history");
                    records = null;
                    loaded = false;
                    loadTask = null;
                    cancelled = true;
                }
            }
        }
    }

    /**
     * Both bounds are exclusive: after=100 and before=200 count timestamps 101 to 199; the
     * statement is closed in the finally block even when the query throws.
     */
    public final int countRecords(long after, long before) {
        SQLiteStatement recordCountQuery =
            getDB().compileStatement("select count(*) from battery_history where " +
                                     "timestamp < " + before + " AND " +
                                     "timestamp > " + after + ";");
        try {
            return (int)recordCountQuery.simpleQueryForLong();
        }
        finally {
            recordCountQuery.close();
        }
    }

    @Override
    public final void close() {
        super.close();
    }

    /**
     * Uses the same exclusive bounds as countRecords(), then removes the matching entries from the
     * cache.
     */
    public final void deleteRange(long after, long before) {
        getDB().delete("battery_history", "timestamp < " + before +
                               " AND timestamp > " + after, null);

        // also delete from records
        if (records != null) {
            int s = records.size();
            HistoryEntry he;
            for (int i = 0; i < s; i++) {
                he = ((HistoryEntry)records.get(i));
                if (he.date.getTime() > after && he.date.getTime() < before) {
                    // After a removal, i and s are both decremented so the element that shifted
                    // into slot i is examined next; for [a,b,c] with b in range, i=1 removes b and
                    // the next pass checks c at index 1.
                    records.remove(i);
                    s--;
                    i--;
                }
            }
        }
    }

    /**
     * With desc set, the query picks the newest `limit` rows and loadRecords() reverses them, so
     * the caller gets those rows oldest first; in_update is false, so the cancelled flag is
     * ignored.
     */
    public final ArrayList queryHistory(long after, long before, int limit) {
        return loadRecords(after, before, limit, true, false);
    }

    /**
     * A value of 0 for after, before or limit means no bound; in_update ties the call to the
     * cancelled flag; the result is in ascending time order, or null when the cursor is null or
     * the load was cancelled.
     */
    public final ArrayList loadRecords(long after, long before, int limit, boolean desc,
                                  boolean in_update) {
        ArrayList l;

        // stats is never reset here, so its extremes accumulate over every call, including
        // queryHistory() calls.
        if (stats == null) {
            stats = new BatteryStats();
        }

        // Clears any earlier cancellation, so only an unregister() that happens during this load
        // can abort it.
        if (in_update == true)
            cancelled = false;

        // query DB
        String where = null;
        // For example, after=100 and before=200 give "timestamp > 100 and timestamp < 200"; when
        // both are 0, where stays null and the whole table is read.
        if (after != 0)
            where = "timestamp > " + after;
        if (before != 0) {
            where = (after != 0 ? where + " and " : "") + "timestamp < " + before;
        }

        // The limit clause is appended to the order-by string, so it applies after sorting.
        Cursor res = getDB().query("battery_history", null, where, null, null,
                                  null, "timestamp" + (desc == true ? " desc" : " asc") +
                                  (limit != 0 ? " limit " + limit : ""));

        if (res != null) {
            res.moveToFirst();

            int count = res.getCount();
            Log.d("3c.app.battery", "Loading " + count + " records between " +
                  DateFormatter.format(context, new Date(after)) +
                  " and " +
                  DateFormatter.format(context, new Date(before)));

            l = new ArrayList(count);

            // fetch rest
            int restart;
            int i;
            for (int j = 0; j < count; j++) {
                // A negative value here is decoded as -i - 1 (for example -1 becomes 0 and -3
                // becomes 2), and the entry's restart value is forced to 1; the value from
                // getInt(3) is divided by 10, so 305 becomes 30.5f.
                i = res.getInt(5);
                restart = res.getInt(9);
                // a negative plugged value marks a restart record
                HistoryEntry he = new HistoryEntry(res.getLong(0), res.getInt(1), res.getInt(2),
                                                   res.getInt(3) / 10f, res.getInt(4),
                                                   (i < 0 ? (byte)(-i - 1) : (byte)i),
                                                   (res.getInt(6) == 1), res.getInt(7),
                                                   res.getInt(8), i < 0 ? 1 : restart);

                // Checked before the entry is added, so once cancelled no further rows reach the
                // list or the stats.
                if (cancelled == true && in_update == true) {
                    break;
                }

                // add to minimum/maximum values
                if (stats.maxCurrent < he.current)
                    stats.maxCurrent = he.current;
                if (stats.minCurrent > he.current)
                    stats.minCurrent = he.current;
                if (stats.maxVoltage < he.voltage)
                    stats.maxVoltage = he.voltage;
                if (stats.minVoltage > he.voltage)
                    stats.minVoltage = he.voltage;
                if (stats.maxTemperature < he.temperature)
                    stats.maxTemperature = he.temperature;
                if (stats.minTemperature > he.temperature)
                    stats.minTemperature = he.temperature;
                // current2 widens the same current range as current.
                if (stats.maxCurrent < he.current2)
                    stats.maxCurrent = he.current2;
                if (stats.minCurrent > he.current2)
                    stats.minCurrent = he.current2;

                // Inserting at index 0 reverses a descending cursor; for timestamps 5, 4, 3 the
                // list becomes [3, 4, 5], so both orders end up ascending.
                if (desc == true)
                    l.add(0, he);
                else
                    l.add(he);
                res.moveToNext();
            }
            res.close();

            if (cancelled == true && in_update == true) {
                Log.d("3c.app.battery", "History load cancelled");
                // A partial list is discarded; refreshHistory() treats null as nothing loaded.
                return null;
            }

            // derive the rates of change of percent2 (rate2) and percent (rate)
            // and store them in each HistoryEntry
            int size = l.size();
            if (size > 0) {
                // The first entry seeds both anchors: start is the time of the last rate2 update
                // and last_time the time of the last rate update.
                HistoryEntry first = (HistoryEntry)l.get(0);
                Date aa = first.date;
                if (aa == null)
                    aa = new Date();
                // start values
                long start = aa.getTime(), last_time = start;
                byte last_state = first.plugged;
                int last_pct = first.percent;
                int last_battery = last_pct;

                // screen on/off times since the last rate calculation
                long screen_on_time = 0, screen_off_time = 0;

                // ok_index and last_ok_index are the list indices of the last two rate2 updates,
                // and delta_seconds is the span used for the last one; last_index, prev_last_index
                // and amt_seconds play the same roles for rate.
                int ok_index = 0, last_ok_index = 0, delta_seconds = 0;
                int delta = 0;
                int last_index = 0, prev_last_index = 0, amt_seconds = 0;
                // amt is applied after screen-on entries and amt_off after screen-off ones; amt2
                // keeps the last rate measured over an interval with no screen-off time.
                int amt = 0, amt2 = 0;

                // iterate over records, skip first
                for (int ii = 1; ii < size; ii++) {
                    HistoryEntry he = (HistoryEntry)l.get(ii);
                    Date a = he.date;

                    // Entries without a date are skipped entirely and do not even update
                    // last_state.
                    if (a != null) {
                        long at = a.getTime();
                        // Rates below are the value change times 360000 divided by seconds, so a
                        // change of 1 over 3600 seconds gives 100.
                        int since_last = (int)((at - last_time) / 1000);
                        int since_start = (int)((at - start) / 1000);
                        int battery = he.percent;
                        int this_pct = he.percent2;
                        boolean state_changed = he.plugged != last_state;

                        HistoryEntry prev = (HistoryEntry)l.get(ii - 1);
                        // The time since the previous entry is credited to screen-on or screen-off
                        // according to the previous entry's state.
                        if (prev.screenOn)
                            screen_on_time += (at - prev.date.getTime()) / 1000;
                        else
                            screen_off_time += (at - prev.date.getTime()) / 1000;

                        // rate of percent2, when it changed or the plugged state changed
                        if ((last_pct != 0 && this_pct != 0 || Math.abs(last_pct - this_pct) < 10) &&
                            since_start != 0 && (this_pct != last_pct || state_changed == true)) {
                            // When only the state changed, the previous delta is rescaled by the
                            // ratio of the old span to the new one, counted in entries:
                            // last_ok_index=2, ok_index=5, ii=11 and delta=-300 give (-3 * -300) /
                            // -6 = -150. ok_index is always below ii, so the divisor is nonzero.
                            if (state_changed == true &&
                                (last_state == 0 || last_state == 1 || last_state == 3) &&
                                this_pct == last_pct) {
                                delta = ((last_ok_index - ok_index) * delta) /
                                    (ok_index - ii);

                                // Zeroes a rising delta after state 0, and a falling one after any
                                // other state.
                                if ((last_state == 0 && delta > 0) || (last_state != 0 && delta < 0)) {
                                    delta = 0;
                                }
                            }
                            else {
                                // For short spans, the new change is blended with the previous
                                // delta, weighted by seconds: a change of -1 over 30 s with
                                // delta=-200 over 90 s gives (-360000 - 18000) / 120 = -3150.
                                if (since_start < 60 && (since_start + delta_seconds) != 0) {
                                    delta = ((this_pct - last_pct) * 360000 + delta * delta_seconds) /
                                        (since_start + delta_seconds);
                                }
                                else if (since_start >= 60) {
                                    delta = StringUtils.scaledDiff(this_pct, last_pct,
                                                                 360000, since_start);
                                }
                                else {
                                    // Reached only when since_start + delta_seconds is 0, because
                                    // since_start is nonzero here.
                                    delta = ((last_ok_index - ok_index) * delta) /
                                        (ok_index - ii);
                                }
                                delta_seconds = since_start;
                            }

                            // Rates beyond ±20000 (200 in the units above) are zeroed.
                            if (delta > 20000 || delta < -20000)
                                delta = 0;

                            if (last_state == 0 && delta > 0)
                                delta = 0;

                            // Back-fills every entry after the previous rate2 anchor up to and
                            // including this one.
                            for (int t = ii; t > ok_index; t--) {
                                ((HistoryEntry)l.get(t)).rate2 = delta;
                            }

                            // update global max/min charge values
                            if (stats.maxRate < delta)
                                stats.maxRate = delta;
                            if (stats.minRate > delta)
                                stats.minRate = delta;

                            // Moves the rate2 anchor to this entry, so the next change is measured
                            // from here.
                            last_pct = this_pct;
                            last_ok_index = ok_index;
                            ok_index = ii;
                            start = at;
                        }

                        // rate of percent, when it changed or the plugged state changed
                        if (since_last != 0 && (battery != last_battery || state_changed == true)) {
                            // rate used for records following a screen-off record
                            int amt_off;
                            // Covers a state change with no value change, or a gap of at most 2
                            // seconds: the previous amt is rescaled by the ratio of the entry
                            // spans, as for delta above; last_index is below ii, so the divisor is
                            // nonzero.
                            if ((state_changed == true && last_state != -1 &&
                                 battery == last_battery) ||
                                (since_last <= 2)) {
                                amt = ((prev_last_index - last_index) * amt) / (last_index - ii);
                                // This sign check uses amt plus the current rate2 delta, not amt
                                // alone.
                                if ((last_state == 0 && amt + delta > 0) ||
                                    (last_state != 0 && amt + delta < 0))
                                    amt = 0;
                                amt_off = amt;
                            }
                            else {
                                if (since_last < 60 && (since_last + amt_seconds) != 0) {
                                    amt_off = ((battery - last_battery) * 360000 + amt * amt_seconds) /
                                        (since_last + amt_seconds);
                                }
                                else if (since_last >= 60) {
                                    amt_off = StringUtils.scaledDiff(battery, last_battery,
                                                                 360000, since_last);
                                }
                                else {
                                    amt_off = ((prev_last_index - last_index) * amt) / (last_index - ii);
                                }
                                // Only falling rates are split by screen state; rising ones are
                                // used as they are for both amt and amt_off.
                                if (amt_off < 0) {
                                    // With no screen-off time, the whole interval was screen-on,
                                    // so the rate is also saved as amt2 for later corrections.
                                    if (screen_off_time == 0) {
                                        amt = amt_off;
                                        amt2 = amt_off;
                                    }
                                    else if (screen_on_time == 0 || amt2 == 0) {
                                        amt = amt_off;
                                    }
                                    else {
                                        // remove the screen-on share from the screen-off rate
                                        int corrected = (int)(((float)amt_off * (screen_on_time + screen_off_time) -
                                                               (float)screen_on_time * amt2) /
                                            screen_off_time);
                                        // The corrected value is kept only if it is negative and
                                        // smaller in magnitude than amt2; otherwise the
                                        // uncorrected rate is used for both.
                                        if (corrected < 0 && amt2 < 0 && corrected > amt2) {
                                            amt_off = corrected;
                                            amt = amt2;
                                        }
                                        else
                                            amt = amt_off;
                                    }
                                }
                                else
                                    amt = amt_off;
                                // The screen totals restart only after a fresh measurement; the
                                // rescale branch above keeps accumulating them.
                                screen_on_time = screen_off_time = 0;
                                amt_seconds = since_last;
                            }

                            boolean apply = true;
                            // After state 0 with a zero rate2 delta, a positive rate is rejected
                            // and the anchors stay put, so the next change is measured from the
                            // older anchor.
                            if (last_state == 0 && delta == 0) {
                                if (amt > 0) {
                                    apply = false;
                                    amt = 0;
                                }
                                if (amt_off > 0) {
                                    amt_off = 0;
                                    apply = false;
                                }
                            }

                            if (apply) {
                                // Each entry takes amt or amt_off according to whether the entry
                                // before it had the screen on.
                                for (int t = ii; t > last_index; t--) {
                                    if (((HistoryEntry)l.get(t - 1)).screenOn == true)
                                        ((HistoryEntry)l.get(t)).rate = amt;
                                    else
                                        ((HistoryEntry)l.get(t)).rate = amt_off;
                                }

                                if (ii != last_index) {
                                    // Only amt feeds the rate extremes; amt_off does not.
                                    if (stats.maxRate < amt)
                                        stats.maxRate = amt;
                                    if (stats.minRate > amt)
                                        stats.minRate = amt;
                                }

                                prev_last_index = last_index;
                                last_index = ii;
                                last_battery = battery;
                                last_time = at;
                            }
                        }

                        // Updated for every entry that has a date, whether or not any rate was
                        // recomputed for it.
                        last_state = he.plugged;
                    }
                }
            }
        }
        else {
            Log.e("3c.app.battery", "Error loading history, DB empty");
            l = null;
        }
        return l;
    }

    // register for battery updates
    public final void register(Class caller, HistoryRequestor hooklib_view) {
        // Requestors are keyed by class, so a second call from the same class keeps the first
        // stored object and only gets a callback if data is already loaded.
        synchronized (requestors) {
            // skip if requestor is already registered
            if (requestors.containsKey(caller)) {
                if (loaded == true)
                    hooklib_view.onHistoryLoaded(true);
                return;
            }

            // add to the clients list and if no task is currently running,
            // start one
            requestors.put(caller, hooklib_view);
            Log.d("3c.app.battery", "New battery requestor " + caller + " totals " + requestors.size());

            // Only the first requestor starts a task; if the cache is not loaded yet, later
            // requestors get no callback from this method.
            if (requestors.size() == 1) {
                // load data on first update
                Log.d("3c.app.battery", "Loading battery history");
                if (stats == null) {
                    stats = new BatteryStats();
                }
                // Clears a cancellation left by an earlier release, so the new task's load is not
                // aborted at once.
                cancelled = false;
                loadTask = new UpdateTask(this, 3).executeParallel(new Void[0]);
            }
            else {
                // refresh UI
                if (loaded == true)
                    hooklib_view.onHistoryLoaded(true);
            }
        }
    }

    // load history records newer than the cached ones into the cache
    public final boolean refreshHistory() {
        boolean was_updated = false;
        long after = 0;

        // decide whether we need to query/update the whole history or only the
        // timestamps newer than what we have
        if (records != null && records.size() > 0) {
            // Because the after bound is exclusive, the last cached record is not loaded again.
            after = ((HistoryEntry)records.get(records.size() - 1)).date.getTime();
            Log.d("3c.app.battery", "Querying database for battery history since " +
                  ((HistoryEntry)records.get(records.size() - 1)).date);
        }
        else {
            Log.d("3c.app.battery", "Querying database for full battery history");
        }

        // Returns at most the 10000 newest matching rows, in ascending order, so they can be
        // appended after the cached ones.
        ArrayList l = loadRecords(after, 0, 10000, true, true);

        // add all returned entries to the records list
        if (l != null) {
          synchronized (requestors) {
            // A release that happened during the load wins, and the fresh rows are dropped.
            if (cancelled == true)
                return false;
            was_updated = (l.size() > 0 ? true : false);

            if (after != 0 && records != null) {
                records.addAll(l);
                int s = records.size();
                // Trims the oldest entries from the front; for example, 9990 cached plus 20 new
                // gives 10010, so 10 are removed.
                while (s > 10000) {
                    records.remove(0);
                    s = records.size();
                }
            }
            else
                records = l;

            // correct initial max values
            if (stats != null) {
                // Any extreme still at its starting MIN_VALUE or MAX_VALUE gets a small default
                // range instead, so each min stays below its max; voltage, for example, becomes
                // 3700 to 3701.
                if (stats.maxCurrent == Integer.MIN_VALUE)
                    stats.maxCurrent = 1;
                if (stats.minCurrent == Integer.MAX_VALUE)
                    stats.minCurrent = -1;
                if (stats.maxVoltage == Integer.MIN_VALUE)
                    stats.maxVoltage = 3701;
                if (stats.minVoltage == Integer.MAX_VALUE)
                    stats.minVoltage = 3700;
                if (stats.maxTemperature == Float.MIN_VALUE)
                    stats.maxTemperature = 30.1f;
                if (stats.minTemperature == Float.MAX_VALUE)
                    stats.minTemperature = 30.0f;
                if (stats.maxRate == Float.MIN_VALUE)
                    stats.maxRate = 1.0f;
                if (stats.minRate == Float.MAX_VALUE)
                    stats.minRate = -1.0f;
            }
            // set ready state
            loaded = true;
            Log.d("3c.app.battery", "Loaded " + l.size() + " (" + records.size() + ") records");
          }
        }

        return was_updated;
    }

    // Insert the supplied values into the DB.
    public final void insertRecord(Date d, int battery, int volt, int temp, int amt, int state,
                             boolean screen_on, int amt_x, int amt_charging, int reset) {
        // skip records with neither percent nor voltage set
        if (battery == 0 && volt == 0) {
            Log.w("3c.app.battery", "Invalid battery data (%=mV=0) - not recorded");
            return;
        }

        // The timestamp is stored in milliseconds, the unit the range queries and the cache
        // comparisons use.
        long current = d.getTime();

        ContentValues values = new ContentValues();

        values.put("timestamp", current);
        values.put("percent", battery);
        values.put("percent2", amt_x);
        values.put("voltage", volt);
        values.put("temperature", temp);
        values.put("current", amt);
        values.put("current2", amt_charging);
        values.put("plugged", state);
        values.put("screen", screen_on ? 1 : 0);
        values.put("restart", reset);

        try {
            getDB().insert("battery_history", null, values);
        }
        catch (Exception e) {
        }
    }
}
