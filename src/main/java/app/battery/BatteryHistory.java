/*
 * Stores sampled battery states in the battery_history table and keeps a process-wide cache of at
 * most 10000 records, in ascending time order, with derived per-record rates. A caller registers a
 * callback under its class. Only the registration that makes the map size exactly 1 starts a
 * background task running refreshHistory, which reads rows newer than the cache, appends them and
 * sets historyLoaded; the non-null callbacks are then told the data is ready. loadHistory wraps
 * this into a blocking call. cachedRecords is read and written under the lock on the callbacks
 * map. Removing the last non-null callback cancels the load, drops the cache and sets
 * stopRequested, so a running stoppable query returns null.
 */
package app.battery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BatteryHistory extends DatabaseHelper {
    /**
     * Running extremes widened by queryHistory. Despite the names, each minX field keeps the
     * largest value seen and each maxX field keeps the smallest, as the comparisons there show.
     */
    public static     ValueBounds      stats          = null;
    public static     long             retentionMs    = 0x1b7740L;
    /**
     * Set by unregisterCallback when the last callback goes. A queryHistory call with all set then
     * stops reading and returns null, and refreshHistory leaves the cache as it was.
     */
    public static     boolean          stopRequested  = false;
    /**
     * Shared cache in ascending time order, capped at 10000 entries by refreshHistory. It is null
     * until a load completes and becomes null again after the last callback is removed.
     */
    public static     ArrayList<BatteryRecord> cachedRecords  = null;
    public static     long             lastSampleTime = 0L;
    /**
     * True once refreshHistory has stored a result, so later registrations can be answered at once
     * instead of waiting for a task.
     */
    public static     boolean          historyLoaded  = false;
    public static     int pendingLoads = 0;
    /**
     * Callbacks keyed by caller class; a null value marks a class that is reserved but has no
     * callback. The map also serves as the lock for the shared cache and load state.
     */
    public static final HashMap<Class<?>, BooleanListenerAdapter> callbacks = new HashMap(0xa);
    /**
     * The running load, kept so unregisterCallback can cancel it. It is cleared when the load
     * completes or is cancelled.
     */
    public static     BackgroundTask<Void, Void, Void> loadTask       =     null;
    /**
     * Column names used to build queries and inserted rows; all belong to tableName.
     */
    public final      String           timestampColumn               =     "timestamp";
    public final      String           percentColumn                 =     "percent";
    public final      String           percent2Column                =     "percent2";
    public final      String           voltageColumn                 =     "voltage";
    public final      String           temperatureColumn             =     "temperature";
    public final      String           currentColumn                 =     "current";
    public final      String           current2Column                =     "current2";
    public final      String           pluggedColumn                 =     "plugged";
    public final      String           screenColumn                  =     "screen";
    public final      String           restartColumn                 =     "restart";
    public final      String           tableName                     =     "battery_history";

    
    public BatteryHistory(Context context) {
        super(context, new DbErrorHandler());
    }

    
    
    /**
     * Blocks the calling thread until the shared history is ready, polling every 200 ms. It
     * returns a new list holding the cached records, or null when loading produced nothing. The
     * callback may run synchronously inside registerCallback, in which case the loop does not
     * wait.
     */
    public static ArrayList<BatteryRecord> loadHistory(Class<?> caller_class, final Context ctx) {
        final BatteryHistory history = new BatteryHistory(ctx);
        final ArrayList<BatteryRecord> records = new ArrayList<>();
        
        BooleanListenerAdapter callback = new BooleanListenerAdapter() {
            @Override
            public void onChanged(boolean lDo) {
                if (lDo) {
                    records.addAll(cachedRecords);
                }
                // a single null entry signals that loading finished without data
                if (records.size() == 0) {
                    records.add(null);
                }
            }
        };

        
        history.registerCallback(caller_class, callback);
        // The callback fills records on another thread or inside registerCallback. Any entry, even
        // the null marker, ends the wait.
        while (records.size() == 0) {
            SystemClock.sleep(200L);
        }
        // If this was the last callback, unregistering drops the shared cache; the returned list
        // is separate, so it survives that.
        history.unregisterCallback(caller_class);
        history.closeDatabase();
        // Example: a list holding only the null marker becomes null; any other list is returned as
        // is.
        return records.size() == 1 && records.get(0) == null ? null : records;
    }

    
    
    @Override
    public void closeDatabase() {
        super.closeDatabase();
    }

    
    
    /**
     * Deletes rows strictly between start and end, then removes the same records from the cache so
     * it matches the table. Both bounds are exclusive, as in the SQL.
     */
    public void deleteRange(final long start, final long end) {
        this.getDatabase().delete(this.tableName, this.timestampColumn + " < " + end + " AND " + this.timestampColumn + " > " + start, null);
        
        ArrayList<BatteryRecord> temp = new ArrayList();
        synchronized(callbacks) {
            if (cachedRecords != null) {
                for (BatteryRecord record : cachedRecords) {
                    if (record.timestamp.getTime() > start && record.timestamp.getTime() < end) {
                        temp.add(record);
                    }
                }
                
                // Removal happens in a second pass because removing from cachedRecords while
                // iterating it would throw ConcurrentModificationException.
                for (BatteryRecord record : temp) {
                    cachedRecords.remove(record);
                }
                
                temp.clear();
            }
        }
    }

    
    
    /**
     * Returns the last cached timestamp, which is the newest because the cache is ascending. With
     * no cache, an empty cache or a null last entry, it returns the current time.
     */
    public Date latestDate() {
        synchronized(callbacks) {
            if (cachedRecords != null && cachedRecords.size() > 0 && cachedRecords.get(cachedRecords.size() - 1) != null) {
                return cachedRecords.get(cachedRecords.size() - 1).timestamp;
            } else {
                return new Date();
            }
        }
    }

    
    
    /**
     * Reads up to limit of the newest rows in the range, because the query runs descending, but
     * returns them in ascending order. The load's stop flag does not abort it.
     */
    public ArrayList<BatteryRecord> queryLatest(final long startTime, final long endTime, final int limit) {
        return this.queryHistory(startTime, endTime, limit, true, false);
    }

    
    
    /**
     * Reads rows, converts them to records and widens the shared stats, then derives rates for
     * percent and percent2 in a second pass. A zero startTime or endTime leaves that side
     * unbounded, and a zero limit adds no limit. Returns null when the cursor is null, or when all
     * is set and stopRequested is seen.
     */
    public ArrayList<BatteryRecord> queryHistory(final long startTime, final long endTime, final int limit, boolean reverse, boolean all) {
        if (stats == null) {
            stats = new ValueBounds();
        }

        // Cleared at the start of a stoppable query so a stop set before it does not abort it.
        // Other queries leave it, so they cannot revive a stopped load.
        if (all)
            stopRequested = false;
        String query = null;
        // Example: startTime 100 with endTime 0 gives the clause "timestamp > 100"; when both are
        // zero the clause stays null and every row is selected.
        if (startTime != 0L) {
            query = this.timestampColumn + " > " + startTime;
        }

        String whereClause = query;
        if (endTime != 0L) {
            whereClause = (startTime != 0L ? StringUtils.join(query, " and ") : "") + this.timestampColumn + " < " + endTime;
        }

        String order = " asc";
        if (reverse) {
            order = " desc";
        }

        // The limit rides on the order-by text, for example "timestamp desc limit 10000", so with
        // reverse set it keeps the newest rows.
        Cursor cursor = this.getDatabase().query(this.tableName, (String[])null, whereClause, (String[])null, (String)null, (String)null, this.timestampColumn + order + (limit != 0 ? " limit " + limit : ""));
        if (cursor == null) {
            Log.e("3c.app.bm", "Error loading history, DB empty");
            return null;
        }

        cursor.moveToFirst();
        int count = cursor.getCount();
        ArrayList<BatteryRecord> items = new ArrayList(count);
        int i = 0;

        while(i < count) {
            int mode = cursor.getInt(5);
            int kPercent = cursor.getInt(9);
            // a negative plugged value encodes a restart
            BatteryRecord record = new BatteryRecord(cursor.getLong(0), cursor.getInt(1), cursor.getInt(2), (float)cursor.getInt(3) / 10.0F, cursor.getInt(4), mode < 0 ? (byte) (-mode - 1) : (byte) mode, cursor.getInt(6) == 1, cursor.getInt(7), cursor.getInt(8), mode < 0 ? 1 : kPercent);
            // Checked on every row so that an unregister during a long read stops it early; the
            // partial list is discarded below.
            if (stopRequested && all) {
                break;
            }

            // minIndex keeps the highest current and maxIndex the lowest, and current2 widens the
            // same pair. minCount/maxCount and minValue/maxValue do the same for voltage and
            // temperature.
            if (stats.minIndex < record.current) {
                stats.minIndex = record.current;
            }

            if (stats.maxIndex > record.current) {
                stats.maxIndex = record.current;
            }

            if (stats.minCount < record.voltage) {
                stats.minCount = record.voltage;
            }

            if (stats.maxCount > record.voltage) {
                stats.maxCount = record.voltage;
            }

            if (stats.minValue < record.temperature) {
                stats.minValue = record.temperature;
            }

            if (stats.maxValue > record.temperature) {
                stats.maxValue = record.temperature;
            }

            if (stats.minIndex < record.current2) {
                stats.minIndex = record.current2;
            }

            if (stats.maxIndex > record.current2) {
                stats.maxIndex = record.current2;
            }

            // With reverse set, rows arrive newest first, so inserting each at the front still
            // leaves items ascending. For example, rows 3, 2, 1 become [1, 2, 3].
            if (reverse) {
                items.add(0, record);
            } else {
                items.add(record);
            }

            cursor.moveToNext();
            ++i;
        }

        cursor.close();
        if (stopRequested && all) {
            return null;
        } else {
            count = items.size();
            // Second pass over the ascending records. It tracks a percent2 segment starting at
            // rateStartTime/lastPercent2Index and a percent segment starting at
            // startDate/lastPercentIndex. When a value or the plugged mode changes, a rate of
            // (value change × 360000) / seconds is written to every record since that segment's
            // start.
            if (count > 0) {
                BatteryRecord first = items.get(0);
                Date timestamp = first.timestamp;
                long rateStartTime = (timestamp == null ? new Date() : timestamp).getTime();
                byte mode = first.plugged;
                int previousPercent2 = first.percent;
                long hitTimeWall = 0L;
                long hitTimeUSB = 0L;
                int lastPercentIndex = 0;
                int lastPercent2Index = 0;
                int lastPercent2Span = 0;
                int olderPercent2Index = 0;
                int percent2Rate = 0;
                int olderPercentIndex = 0;
                int percentRate = 0;
                int lastPercentSpan = 0;
                int usbOnlyRate = 0;
                long startDate = rateStartTime;
                int previousPercent = previousPercent2;

                for (i = 1; i < count; ++i) {
                    BatteryRecord record = items.get(i);
                    timestamp = record.timestamp;
                    if (timestamp != null) {
                        long then = timestamp.getTime();
                        int timespan = (int) ((then - startDate) / 1000L);
                        int totalspan = (int) ((then - rateStartTime) / 1000L);
                        int percent = record.percent;
                        int cPercent = record.percent2;
                        boolean modeChanged = record.plugged != mode;
                        BatteryRecord previous = items.get(i - 1);

                        // Seconds since the previous record go to hitTimeUSB if that record had
                        // the screen on, and to hitTimeWall otherwise. The percent branch uses
                        // this split to separate the two drain rates.
                        if (previous.screenOn) {
                            hitTimeUSB = (then - previous.timestamp.getTime()) / 1000L + hitTimeUSB;
                        } else {
                            hitTimeWall = (then - previous.timestamp.getTime()) / 1000L + hitTimeWall;
                        }

                        // A percent2 segment closes when time has passed and the value or the mode
                        // changed. A jump of 10 or more to or from zero does not close it.
                        if ((previousPercent2 != 0 && cPercent != 0 || Math.abs(previousPercent2 - cPercent) < 10) && totalspan != 0 && (cPercent != previousPercent2 || modeChanged)) {
                            // Mode changed but the value did not: the previous rate is rescaled by
                            // the previous segment's record count over the current one. For
                            // example, older 2, last 5 and i 11 give (2-5)·r/(5-11) = r/2. A
                            // positive rate in mode 0, or a negative one in any other mode, is
                            // then zeroed.
                            if (modeChanged && (mode == 0 || mode == 1 || mode == 3) && cPercent == previousPercent2) {
                                percent2Rate = (olderPercent2Index - lastPercent2Index) * percent2Rate / (lastPercent2Index - i);
                                if (mode == 0 && percent2Rate > 0 || mode != 0 && percent2Rate < 0) {
                                    percent2Rate = 0;
                                }
                            } else {
                                int maxSpan;
                                // Under 60 s, the new change is blended with the previous rate,
                                // weighted by that rate's span. For example, +1 over 30 s after a
                                // rate of 0 over 30 s gives 360000/60 = 6000. From 60 s on, the
                                // rate comes from StringUtils.rate.
                                if (totalspan < 60 && (maxSpan = totalspan + lastPercent2Span) != 0) {
                                    percent2Rate = ((cPercent - previousPercent2) * 360000 + percent2Rate * lastPercent2Span) / maxSpan;
                                } else if (totalspan >= 60) {
                                    percent2Rate = StringUtils.rate(cPercent, previousPercent2, 360000, totalspan);
                                } else {
                                    percent2Rate = (olderPercent2Index - lastPercent2Index) * percent2Rate / (lastPercent2Index - i);
                                }

                                lastPercent2Span = totalspan;
                            }

                            // Rates beyond ±20000 are zeroed, and so are positive rates while mode
                            // is 0.
                            if (percent2Rate > 20000 || percent2Rate < -20000) {
                                percent2Rate = 0;
                            }

                            if (mode == 0 && percent2Rate > 0) {
                                percent2Rate = 0;
                            }

                            // Backfills records lastPercent2Index+1 through i with this rate; the
                            // record at lastPercent2Index belongs to the previous segment.
                            for (int y = i; y > lastPercent2Index; --y) {
                                items.get(y).percent2Rate = percent2Rate;
                            }

                            // minRange keeps the highest rate and maxRange the lowest; both rate
                            // kinds share the pair.
                            if (stats.minRange < (float)percent2Rate) {
                                stats.minRange = (float)percent2Rate;
                            }

                            if (stats.maxRange > (float)percent2Rate) {
                                stats.maxRange = (float)percent2Rate;
                            }

                            // The next percent2 segment starts at this record.
                            previousPercent2 = cPercent;
                            olderPercent2Index = lastPercent2Index;
                            rateStartTime = then;
                            lastPercent2Index = i;
                        }

                        // Percent segment: the same scheme applied to percent and timespan. Spans
                        // of 2 s or less also reuse the rescaled previous rate, and the sign check
                        // there uses the sum with percent2Rate.
                        if (timespan != 0 && (percent != previousPercent || modeChanged)) {
                            int rate;
                            if (modeChanged && mode != -1 && percent == previousPercent || timespan <= 2) {
                                percentRate = (olderPercentIndex - lastPercentIndex) * percentRate / (lastPercentIndex - i);
                                if (mode != 0 && percentRate + percent2Rate > 0 || mode == 0 && percentRate + percent2Rate < 0) {
                                    percentRate = 0;
                                }
                                rate = percentRate;
                            } else {
                                int maxSpanx;
                                if (timespan < 60 && (maxSpanx = timespan + lastPercentSpan) != 0) {
                                    rate = ((percent - previousPercent) * 360000 + percentRate * lastPercentSpan) / maxSpanx;
                                } else if (timespan >= 60) {
                                    rate = StringUtils.rate(percent, previousPercent, 360000, timespan);
                                } else {
                                    rate = (olderPercentIndex - lastPercentIndex) * percentRate / (lastPercentIndex - i);
                                }

                                // A drop is split by screen state. With no screen-off time, the
                                // rate is wholly screen-on and is remembered in usbOnlyRate. With
                                // no screen-on time, or no remembered rate, the rate is used
                                // whole.
                                if (rate < 0) {
                                    if (hitTimeWall == 0L) {
                                        usbOnlyRate = rate;
                                        percentRate = usbOnlyRate;
                                    } else if (hitTimeUSB == 0L) {
                                        percentRate = rate;
                                    } else if (usbOnlyRate == 0) {
                                        percentRate = rate;
                                    } else {
                                        // split the measured rate between both states by their time share
                                        int adjusted = (int) (((float) rate * (hitTimeUSB + hitTimeWall) - (float) hitTimeUSB * usbOnlyRate) / hitTimeWall);
                                        if (adjusted >= 0 || usbOnlyRate >= 0 || adjusted <= usbOnlyRate) {
                                            percentRate = rate;
                                        } else {
                                            rate = adjusted;
                                            percentRate = usbOnlyRate;
                                        }
                                    }
                                } else {
                                    percentRate = rate;
                                }

                                // The time shares start again with each measured percent segment.
                                hitTimeWall = 0L;
                                hitTimeUSB = 0L;
                                lastPercentSpan = timespan;
                            }

                            boolean apply;
                            // In mode 0 with no percent2 rate, a positive rate is not stored. The
                            // segment stays open and keeps its start through then = startDate, so
                            // the next change is measured from the older start.
                            if (mode == 0 && percent2Rate == 0) {
                                if (percentRate > 0) {
                                    apply = false;
                                    percentRate = 0;
                                } else {
                                    apply = true;
                                }

                                if (rate > 0) {
                                    apply = false;
                                    rate = 0;
                                }
                            } else {
                                apply = true;
                            }

                            if (apply) {
                                // Each record takes the screen-on rate if the record before it had
                                // the screen on, and the screen-off rate otherwise, matching how
                                // the time was split.
                                for (int yy = i; yy > lastPercentIndex; --yy) {
                                    if (items.get(yy - 1).screenOn) {
                                        items.get(yy).percentRate = percentRate;
                                    } else {
                                        items.get(yy).percentRate = rate;
                                    }
                                }

                                if (i != lastPercentIndex) {
                                    if (stats.minRange < (float)percentRate) {
                                        stats.minRange = (float)percentRate;
                                    }

                                    if (stats.maxRange > (float)percentRate) {
                                        stats.maxRange = (float)percentRate;
                                    }
                                }

                                olderPercentIndex = lastPercentIndex;
                                lastPercentIndex = i;
                                previousPercent = percent;
                            } else {
                                then = startDate;
                            }
                        } else {
                            // No qualifying change: the segment start is kept, so timespan keeps
                            // growing.
                            then = startDate;
                        }

                        // mode follows each timestamped record, so modeChanged compares
                        // neighbouring records.
                        mode = record.plugged;
                        startDate = then;
                    }
                }
            }

            return items;
        }
    }

    
    
    /**
     * Loading starts only when this put makes the map size exactly 1; an earlier reserved entry
     * of another class therefore means no load is started. A class reserved with no callback takes
     * this one as new. A class already present with a callback has the new one called at once if
     * history is loaded, else with its stored one when the running load ends.
     */
    public void registerCallback(Class<?> caller_class, final BooleanListenerAdapter callback) {
        synchronized(callbacks) {
            final BooleanListenerAdapter first = callbacks.get(caller_class);
            if (first != null) {
                if (historyLoaded) {
                    callback.onChanged(true);
                } else {
                    // Chains the stored callback before the new one, so both run when the running
                    // load ends.
                    callbacks.put(caller_class, new BooleanListenerAdapter() {
                        @Override
                        public void onChanged(boolean lDo) {
                            first.onChanged(lDo);
                            callback.onChanged(lDo);
                        }
                    });
                }

            } else {
                callbacks.put(caller_class, callback);
                if (callbacks.size() == 1) {
                    if (stats == null) {
                        stats = new ValueBounds();
                    }

                    stopRequested = false;
                    // Runs refreshHistory off the calling thread, then notifies the registered
                    // classes in onPostExecute.
                    loadTask = new BackgroundTask(10) {
                        @Override
                        public Object doInBackground(Object[] params) {
                            BatteryHistory.this.refreshHistory();
                            return null;
                        }

                        @Override
                        public void onPostExecute(Object param) {
                            // A task cancelled by unregisterCallback notifies nobody, and loadTask
                            // stays as that method reset it.
                            if (!isCancelled()) {
                                synchronized(BatteryHistory.callbacks) {
                                    for (Class cls : BatteryHistory.callbacks.keySet()) {
                                        BooleanListenerAdapter icb = BatteryHistory.callbacks.get(cls);
                                        // Reserved (null) entries are skipped, as are classes
                                        // whose simple name contains "_special_".
                                        if (icb != null && !cls.getSimpleName().contains("_special_")) {
                                            icb.onChanged(true);
                                        }
                                    }

                                    loadTask = null;
                                }
                            }
                        }
                    }.execute(new Void[0]);
                } else if (historyLoaded) {
                    callback.onChanged(true);
                }

            }
        }
    }

    
    
    /**
     * Appends rows newer than the newest cached record, or loads the latest 10000 when the cache
     * is empty, and returns whether any rows came. Rates are derived within the fetched batch
     * only.
     */
    public boolean refreshHistory() {
        long timestamp = 0L;
        synchronized(callbacks) {
            if (cachedRecords != null && cachedRecords.size() > 0) {
                timestamp = cachedRecords.get(cachedRecords.size() - 1).timestamp.getTime();
            }
        }

        ArrayList<BatteryRecord> more =  this.queryHistory(timestamp, 0L, 10000, true, true);
        boolean more_data = false;
        synchronized(callbacks) {
        // An aborted query (null) or a stop request leaves the cache and historyLoaded unchanged.
        if (more != null && !stopRequested) {
            more_data = more.size() > 0;
            if (timestamp != 0L && cachedRecords != null) {
                cachedRecords.addAll(more);
                // The oldest records are dropped to keep at most 10000; for example, 9990 cached
                // plus 20 new drops the first 10.
                while (cachedRecords.size() > 10000) {
                    cachedRecords.remove(0);
                }
            } else {
                cachedRecords = more;
            }

            if (stats != null) {
                // A bound still at its type's extreme gets a fixed value, with the upper-tracking
                // field set just above the lower one (for example minCount 3701 over maxCount
                // 3700). Each pair thus gets a narrow, ordered span instead of the extremes.
                if (stats.minIndex == Integer.MIN_VALUE) {
                    stats.minIndex = 1;
                }

                if (stats.maxIndex == Integer.MAX_VALUE) {
                    stats.maxIndex = -1;
                }

                if (stats.minCount == Integer.MIN_VALUE) {
                    stats.minCount = 3701;
                }

                if (stats.maxCount == Integer.MAX_VALUE) {
                    stats.maxCount = 3700;
                }

                if (stats.minValue == -Float.MAX_VALUE) {
                    stats.minValue = 30.1F;
                }

                if (stats.maxValue == Float.MAX_VALUE) {
                    stats.maxValue = 30.0F;
                }

                if (stats.minRange == -Float.MAX_VALUE) {
                    stats.minRange = 1.0F;
                }

                if (stats.maxRange == Float.MAX_VALUE) {
                    stats.maxRange = -1.0F;
                }
            }

            historyLoaded = true;
        }
        }

        return more_data;
    }

    
    
    /**
     * Adds the class with a null callback unless it is already present. The entry counts toward
     * the map size, so a later registerCallback from another class starts no load, and removing
     * the entry never resets the cache.
     */
    public void reserveCallback(Class<?> caller_class) {
        synchronized(callbacks) {
            if (!callbacks.containsKey(caller_class)) {
                callbacks.put(caller_class, null);
            }

        }
    }

    
    
    public void unregisterCallback(Class<?> caller_class) {
        synchronized(callbacks) {
            // Only removing a non-null callback that empties the map resets state. The task is
            // cancelled, the cache is dropped and stopRequested is set, so a stoppable query
            // already in flight aborts.
            if (callbacks.remove(caller_class) != null && callbacks.size() == 0) {
                if (loadTask != null) {
                    loadTask.cancel(false);
                }

                cachedRecords = null;
                historyLoaded = false;
                loadTask = null;
                stopRequested = true;
            }

        }
    }

    
    
    /**
     * Writes one sample row without touching cachedRecords, which picks the row up on the next
     * refreshHistory. Rows with both percent and voltage zero are dropped, and exceptions from the
     * insert are logged rather than thrown.
     */
    public void insertState(final Date timestamp, final int percent, final int voltage, final int temperature, final int current, final int plugged, final boolean screen, final int percent2, final int current2, final int restart) {
        if (percent == 0 && voltage == 0) {
            Log.w("3c.app.bm", "Invalid battery data (%=mV=0) - not recorded");
            return;
        }

        final long time = timestamp.getTime();
        final ContentValues point = new ContentValues();
        point.put(this.timestampColumn, time);
        point.put(this.percentColumn, percent);
        point.put(this.percent2Column, percent2);
        point.put(this.voltageColumn, voltage);
        point.put(this.temperatureColumn, temperature);
        point.put(this.currentColumn, current);
        point.put(this.current2Column, current2);
        point.put(this.pluggedColumn, plugged);
        point.put(this.screenColumn, screen ? 1 : 0);
        point.put(this.restartColumn, restart);

        try {
            this.getDatabase().insert(this.tableName, null, point);
        } catch (Exception e) {
            Log.e("3c.app.bm", "Failed to store battery state", e);
        }

    }
}
