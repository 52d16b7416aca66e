/*
 * Keeps a SQLite table of battery samples and a shared, static in-memory copy of recent rows,
 * which is loaded in the background for registered listeners. register starts one LoadTask when
 * the first key arrives, and it queues or answers at once any later callbacks. unregister of the
 * last key cancels that task, drops the cache and sets historyStale. refreshCache fetches rows
 * newer than the cached tail through queryRecords, appends them and caps the cache at 15000
 * entries. queryRecords also derives per-record voltage slopes and percent rates and widens the
 * shared min/max bounds in stats, and the loaders map serves as the lock for all static state.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import lib3c.db.SearchHistoryDatabase;

public final class BatteryHistoryStore extends SearchHistoryDatabase {

    /**
     * Set by refreshCache after a successful load; register uses it to answer new callbacks at
     * once instead of making them wait.
     */
    public static boolean loaded;
    /**
     * Entries in ascending time order, because queryRecords reverses its descending read, and at
     * most 15000 after refreshCache; null until loaded and again after the last unregister.
     */
    public static ArrayList cachedHistory;
    /**
     * Running extremes across every queried record; queryRecords and refreshCache create it lazily
     * and nothing here resets it, so the bounds only widen.
     */
    public static ExtentBounds stats;
    /**
     * Raised by unregister when the last listener leaves, so that a running queryRecords with
     * abortOnStale stops and returns null; cleared when a new load starts.
     */
    public static boolean historyStale;
    public static int limit;
    public static long lastUpdate;
    /** Time and level of the last sample recorded, to record at most every 30 minutes unless the level moves. */
    public static long lastTime;
    public static int lastLevel = -1;
    /**
     * Maps a key class to its callback and is the lock for every static field above; whether it is
     * empty decides whether a load task runs.
     */
    public static final HashMap loaders = new HashMap(10);
    /**
     * The single background load started by the first register; unregister cancels it once the map
     * empties.
     */
    public static LoadTask loadTask = null;

    public BatteryHistoryStore(Context context) {
        super(context, new Sentinel(14));
    }

    public BatteryHistoryStore(Context context, String key) {
        super(context, sentinelWith(key));
    }

    /**
     * Builds the Sentinel for the keyed constructor: a Sentinel(false) that carries the key as its
     * label.
     */
    private static Sentinel sentinelWith(String label) {
        Sentinel base = new Sentinel(false);
        base.label = label;
        return base;
    }

    /**
     * Returns the date of the newest cached entry, or the current time when the cache is null,
     * empty, or ends in a null slot.
     */
    public static Date getLatestTime() {
        synchronized (loaders) {
            ArrayList history = cachedHistory;
            if (history != null && history.size() > 0
                    && history.get(history.size() - 1) != null) {
                return ((HistoryEntry) history.get(history.size() - 1)).date;
            }
            return new Date();
        }
    }

    /**
     * Blocks the calling thread in 200 ms polls until the listener adds at least one element, then
     * unregisters IconResources, closes this store's database and returns the list, or null when
     * its only element is null.
     */
    public static ArrayList loadHistory(Context context) {
        BatteryHistoryStore store = new BatteryHistoryStore(context);
        final ArrayList<HistoryEntry> list = new ArrayList<>();
        store.register(IconResources.class, new LoadListener(list, store));

        // The listener fills the list (a single null entry when nothing was loaded)
        while (list.size() == 0) {
            SystemClock.sleep(200L);
        }

        unregister(IconResources.class);
        store.closeDatabase();

        if (list.size() == 1 && list.get(0) == null) {
            return null;
        } else {
            return list;
        }
    }

    /**
     * Only removing the last key tears the load down; removing an absent key, or one of several,
     * leaves everything running.
     */
    public static void unregister(Class key) {
        synchronized (loaders) {
            if (loaders.remove(key) != null && loaders.size() == 0) {
                BackgroundTask2 task = loadTask;
                if (task != null) {
                    task.cancel(false);
                }
                cachedHistory = null;
                loaded = false;
                loadTask = null;
                // Makes any running abortable query stop; see queryRecords.
                historyStale = true;
            }
        }
    }

    /**
     * Both bounds are exclusive, so rows stamped exactly fromTime or toTime are not counted.
     */
    public final int countRecords(long fromTime, long toTime) {
        SQLiteStatement stmt = getDatabase().compileStatement(
                "select count(*) from battery_history where timestamp < " + toTime
                        + " AND timestamp > " + fromTime + ";");
        int count = (int) stmt.simpleQueryForLong();
        stmt.close();
        return count;
    }

    /**
     * Removes rows strictly between the bounds from both the table and the cache, so the two stay
     * in step.
     */
    public final void deleteRange(long fromTime, long toTime) {
        getDatabase().delete("battery_history",
                "timestamp < " + toTime + " AND timestamp > " + fromTime, null);

        synchronized (loaders) {
            if (cachedHistory != null) {
                int size = cachedHistory.size();

                for (int i = 0; i < size; ++i) {
                    HistoryEntry entry = (HistoryEntry) cachedHistory.get(i);
                    if (entry.date.getTime() > fromTime && entry.date.getTime() < toTime) {
                        cachedHistory.remove(i);
                        --size;
                        // Stepping back re-checks the slot that the next element moved into; e.g.
                        // removing index 3 shifts old index 4 to 3, which the next pass then
                        // tests.
                        --i;
                    }
                }
            }
        }
    }

    public final long[] getRecordBounds() {
        Cursor cursor = getDatabase().rawQuery(
                "SELECT count(*), min(timestamp), max(timestamp) FROM battery_history", null);
        if (cursor != null) {
            cursor.moveToFirst();
            return new long[]{
                    cursor.getLong(0),
                    cursor.getLong(1),
                    cursor.getLong(2)
            };
        } else {
            return null;
        }
    }

    /**
     * Reads rows strictly between the non-zero bounds (0 means unbounded), optionally newest first
     * with maxCount as the limit, and prepends descending rows so the list is always oldest first.
     * It then sets each record's voltage slope and percent rate in hundredths of a percent per
     * hour and returns the list, or null on a stale abort or a missing cursor.
     */
    public final ArrayList queryRecords(long fromTime, long toTime, int maxCount,
                                        boolean descOrder, boolean abortOnStale) {
        if (stats == null) {
            stats = new ExtentBounds();
        }

        // Only a load that stops on a stale cache clears the flag, so other queries cannot revive
        // a released one.
        if (abortOnStale)
            historyStale = false;
        String selection = null;

        // E.g. fromTime 100 and toTime 500 give "timestamp > 100 and timestamp < 500", while
        // fromTime 0 gives just "timestamp < 500".
        if (fromTime != 0L) {
            selection = StringUtils.concatLong("timestamp > ", fromTime);
        }

        if (toTime != 0L) {
            selection = (fromTime != 0L
                    ? MiscUtils.concat(selection, " and ")
                    : "")
                    + "timestamp < " + toTime;
        }

        String order = descOrder ? " desc" : "";
        // With descOrder and maxCount 15000 the order clause is "timestamp desc limit 15000", so
        // the limit keeps the newest rows.
        Cursor cursor = getDatabase().query("battery_history", null, selection, null, null, null,
                maxCount != 0 ? "timestamp" + order + " limit " + maxCount : "timestamp" + order);
        if (cursor != null) {
            cursor.moveToFirst();
            int totalRecords = cursor.getCount();
            ArrayList<HistoryEntry> recordList = new ArrayList<>(totalRecords);

            for (int i = 0; i < totalRecords; i++) {
                // A negative column 5 packs a flag: -3 decodes to 2 and forces the last argument
                // to 1 instead of column 9; non-negative values pass through unchanged.
                int rawValue = cursor.getInt(5);
                int extraVal = cursor.getInt(9);
                HistoryEntry record = new HistoryEntry(
                        cursor.getLong(0),
                        cursor.getInt(1),
                        cursor.getInt(2),
                        cursor.getInt(3) / 10.0f,
                        cursor.getInt(4),
                        (byte) (rawValue < 0 ? -rawValue - 1 : rawValue),
                        cursor.getInt(6) == 1,
                        cursor.getInt(7),
                        cursor.getInt(8),
                        rawValue < 0 ? 1 : extraVal
                );

                // Checked per row so that an unregister during a long read stops it early; the
                // break comes before the record is counted or added.
                if (historyStale && abortOnStale) {
                    break;
                }

                // Widens the shared bounds; they never shrink here, so extremes from earlier
                // queries persist.
                if (stats.maxDrain < record.x) stats.maxDrain = record.x;
                if (stats.minDrain > record.x) stats.minDrain = record.x;
                if (stats.maxVoltage < record.y) stats.maxVoltage = record.y;
                if (stats.minVoltage > record.y) stats.minVoltage = record.y;
                if (stats.maxTemperature < record.scale) stats.maxTemperature = record.scale;
                if (stats.minTemperature > record.scale) stats.minTemperature = record.scale;
                if (stats.maxDrain < record.extra) stats.maxDrain = record.extra;
                if (stats.minDrain > record.extra) stats.minDrain = record.extra;

                if (descOrder) {
                    // Descending reads are prepended so the list ends up oldest first, which the
                    // rate pass below relies on.
                    recordList.add(0, record);
                } else {
                    recordList.add(record);
                }

                cursor.moveToNext();
            }

            cursor.close();
            if (historyStale && abortOnStale) {
                return null;
            }

            int recordCount = recordList.size();
            if (recordCount > 0) {
                HistoryEntry firstRecord = recordList.get(0);
                Date firstDate = firstRecord.date;
                // Time and value where the current percent and voltage segments began; both start
                // at the first record.
                long percentTime = firstDate != null ? firstDate.getTime() : MiscUtils.now();
                byte lastState = firstRecord.state;
                int lastVoltage = firstRecord.percent;
                // voltageIdx and percentIdx mark the record that opened the current segment, and
                // the prev indices mark the one before it; the Seconds counters hold the length of
                // the previous segment for the short-interval blend.
                int voltageIdx = 0;
                int prevVoltageIdx = 0;
                int voltageSeconds = 0;
                int voltageSlope = 0;
                int rate = 0;
                int prevPercentIdx = 0;
                int percentSeconds = 0;
                int percentIdx = 0;
                int baseRate = 0;
                long voltageTime = percentTime;
                // Seconds spent charging and not charging since the last freshly measured rate,
                // bucketed by the previous record's charging flag; they are used to strip the
                // charging share out of a mixed rate.
                long tempDischargeTime = 0L;
                long tempChargeTime = 0L;
                int lastPercent = lastVoltage;

                for (int endIdx = 1; endIdx < recordCount; endIdx++) {
                    HistoryEntry curr = recordList.get(endIdx);
                    Date currDate = curr.date;
                    if (currDate != null) {
                        long currTime = currDate.getTime();
                        int timeFromPercent = (int) ((currTime - percentTime) / 1000L);
                        int timeFromVoltage = (int) ((currTime - voltageTime) / 1000L);
                        int currPercent = curr.percent;
                        int currVoltage = curr.voltage;
                        boolean stateChanged = curr.state != lastState;
                        HistoryEntry prev = recordList.get(endIdx - 1);
                        if (prev.charging) {
                            tempChargeTime += (currTime - prev.date.getTime()) / 1000L;
                        } else {
                            tempDischargeTime += (currTime - prev.date.getTime()) / 1000L;
                        }

                        // Voltage slope, recomputed whenever the voltage or the state changes
                        if ((lastVoltage != 0 && currVoltage != 0 || Math.abs(lastVoltage - currVoltage) < 10)
                                && timeFromVoltage != 0 && (currVoltage != lastVoltage || stateChanged)) {
                            if (stateChanged && (lastState == 0 || lastState == 1 || lastState == 3)
                                    && currVoltage == lastVoltage) {
                                // The state flipped without a voltage change, so the old slope is
                                // rescaled by the previous segment length over the new span; e.g.
                                // prevVoltageIdx 0, voltageIdx 4 and endIdx 6 give -4*slope/-2,
                                // twice the slope. voltageIdx is always below endIdx, so the
                                // divisor is never zero.
                                voltageSlope = (prevVoltageIdx - voltageIdx) * voltageSlope / (voltageIdx - endIdx);
                                if (lastState == 0 && voltageSlope > 0 || lastState != 0 && voltageSlope < 0) {
                                    voltageSlope = 0;
                                }
                            } else {
                                int totalSeconds;
                                // Under a minute apart, the new change is blended with the
                                // previous slope, weighted by its duration; e.g. a 10 mV rise over
                                // 30 s with no prior seconds gives 10*360000/30 = 120000, which
                                // the clamp below then zeroes.
                                if (timeFromVoltage < 60 && (totalSeconds = timeFromVoltage + voltageSeconds) != 0) {
                                    voltageSlope = ((currVoltage - lastVoltage) * 360000
                                            + voltageSlope * voltageSeconds) / totalSeconds;
                                } else if (timeFromVoltage >= 60) {
                                    voltageSlope = MiscUtils.scaledDelta(currVoltage, lastVoltage,
                                            360000, timeFromVoltage);
                                } else {
                                    voltageSlope = (prevVoltageIdx - voltageIdx) * voltageSlope / (voltageIdx - endIdx);
                                }

                                voltageSeconds = timeFromVoltage;
                            }

                            // Slopes beyond ±20000 are dropped to 0, as is any rise while
                            // lastState is 0.
                            if (voltageSlope > 20000 || voltageSlope < -20000) {
                                voltageSlope = 0;
                            }

                            if (lastState == 0 && voltageSlope > 0) {
                                voltageSlope = 0;
                            }

                            // Writes the slope to every record after the segment start, up to and
                            // including the current one.
                            for (int j = endIdx; j > voltageIdx; j--) {
                                recordList.get(j).slope = voltageSlope;
                            }

                            if (stats.maxPercentHour < voltageSlope) {
                                stats.maxPercentHour = voltageSlope;
                            }

                            if (stats.minPercentHour > voltageSlope) {
                                stats.minPercentHour = voltageSlope;
                            }

                            prevVoltageIdx = voltageIdx;
                            voltageIdx = endIdx;
                            lastVoltage = currVoltage;
                            voltageTime = currTime;
                        }

                        // Percent rate, recomputed whenever the percentage or the state changes
                        if (timeFromPercent != 0 && (currPercent != lastPercent || stateChanged)) {
                            int segmentStart = percentIdx;
                            int adjustedRate;
                            // A state flip without a percent change, or a step of at most 2 s,
                            // reuses the old rate, rescaled as for the slope. The rate is zeroed
                            // if rate plus slope is positive while lastState is 0, or negative
                            // otherwise.
                            if (stateChanged && lastState != -1 && currPercent == lastPercent
                                    || timeFromPercent <= 2) {
                                rate = (prevPercentIdx - segmentStart) * rate / (segmentStart - endIdx);
                                if (lastState == 0 && rate + voltageSlope > 0
                                        || lastState != 0 && rate + voltageSlope < 0) {
                                    rate = 0;
                                }

                                adjustedRate = rate;
                            } else {
                                int newRate;
                                int totalSeconds;
                                if (timeFromPercent < 60 && (totalSeconds = timeFromPercent + percentSeconds) != 0) {
                                    newRate = ((currPercent - lastPercent) * 360000
                                            + rate * percentSeconds) / totalSeconds;
                                } else if (timeFromPercent >= 60) {
                                    newRate = MiscUtils.scaledDelta(currPercent, lastPercent,
                                            360000, timeFromPercent);
                                } else {
                                    newRate = (prevPercentIdx - segmentStart) * rate / (segmentStart - endIdx);
                                }

                                // A falling rate measured across some charging time is corrected.
                                // E.g. newRate -1000 over 100 s charging and 300 s not, with
                                // baseRate -2000, gives (-1000*400 - 100*-2000)/300 = -666; being
                                // negative and milder than baseRate, it becomes adjustedRate while
                                // rate keeps -2000.
                                if (newRate < 0) {
                                    // With no discharge time yet, the new rate also becomes the
                                    // base for later corrections.
                                    if (tempDischargeTime == 0L) {
                                        baseRate = newRate;
                                        adjustedRate = baseRate;
                                        rate = adjustedRate;
                                    } else if (tempChargeTime != 0L && baseRate != 0
                                            && (adjustedRate = (int) (((float) newRate * (tempChargeTime + tempDischargeTime)
                                            - (float) tempChargeTime * baseRate) / tempDischargeTime)) < 0
                                            && baseRate < 0 && adjustedRate > baseRate) {
                                        rate = baseRate;
                                    } else {
                                        adjustedRate = newRate;
                                        rate = adjustedRate;
                                    }
                                } else {
                                    adjustedRate = newRate;
                                    rate = adjustedRate;
                                }

                                percentSeconds = timeFromPercent;
                                // Both time buckets restart with each freshly measured rate.
                                tempChargeTime = 0L;
                                tempDischargeTime = 0L;
                            }

                            boolean shouldReplace;
                            // While lastState is 0 and the voltage is flat, a positive rate is
                            // zeroed and the segment is neither written nor closed.
                            if (lastState == 0 && voltageSlope == 0) {
                                if (rate > 0) {
                                    shouldReplace = false;
                                    rate = 0;
                                } else {
                                    shouldReplace = true;
                                }

                                if (adjustedRate > 0) {
                                    adjustedRate = 0;
                                    shouldReplace = false;
                                }
                            } else {
                                shouldReplace = true;
                            }

                            if (shouldReplace) {
                                for (int j = endIdx; j > segmentStart; j--) {
                                    // Records that follow a charging record get rate; the others
                                    // get adjustedRate.
                                    if (recordList.get(j - 1).charging) {
                                        recordList.get(j).rate = rate;
                                    } else {
                                        recordList.get(j).rate = adjustedRate;
                                    }
                                }

                                if (endIdx != segmentStart) {
                                    if (stats.maxPercentHour < rate) {
                                        stats.maxPercentHour = rate;
                                    }

                                    if (stats.minPercentHour > rate) {
                                        stats.minPercentHour = rate;
                                    }
                                }

                                // The segment start moves only when rates were written, so a
                                // skipped segment keeps growing.
                                percentIdx = endIdx;
                                prevPercentIdx = segmentStart;
                                lastPercent = currPercent;
                                percentTime = currTime;
                            }
                        }

                        lastState = curr.state;
                    }
                }
            }

            // the rates in %/h for the text files
            for (HistoryEntry entry : recordList) {
                // Divides by 100 to turn the stored hundredths into %/h, e.g. -12000 becomes
                // -120.0.
                entry.rateHour = entry.rate / 100f;
                entry.secondaryRateHour = entry.extraRate = entry.percentHour2 / 100f;
            }

            return recordList;
        } else {
            Log.e("3c.app.battery", "Error loading history, DB empty");
            return null;
        }
    }

    /**
     * Adds a callback under a key. The first key starts the background load; later callbacks are
     * answered at once if the load is done, and otherwise they wait for it to finish.
     */
    public final void register(Class key, LoadCallback callback) {
        synchronized (loaders) {
            // a key held with no listener (reserved while reading) takes the listener as a new one
            if (loaders.get(key) == null) {
                loaders.put(key, callback);
                // Only the first entry starts a LoadTask, and historyStale is reset so the new
                // load is not aborted at once.
                if (loaders.size() == 1) {
                    if (stats == null) {
                        stats = new ExtentBounds();
                    }
                    historyStale = false;
                    LoadTask task = new LoadTask(4, this);
                    task.execute(BackgroundTask2.executor, new Void[0]);
                    loadTask = task;
                } else if (loaded) {
                    callback.onResult(true);
                }
            } else if (loaded) {
                callback.onResult(true);
            } else {
                // a second user of the key is told, with the first, when the running load ends
                final LoadCallback first = (LoadCallback) loaders.get(key);
                // Wraps the existing callback so that both run with the same result, the earlier
                // one first.
                loaders.put(key, (LoadCallback) done -> {
                    first.onResult(done);
                    callback.onResult(done);
                });
            }
        }
    }

    /**
     * Loads rows newer than the cached tail, or the newest 15000 rows when the cache is empty, and
     * merges them into the cache. Returns true only if new rows arrived, and false when the query
     * came back null or the cache went stale meanwhile.
     */
    public final boolean refreshCache() {
        long lastTime = 0L;
        synchronized (loaders) {
            if (cachedHistory != null && cachedHistory.size() > 0) {
                HistoryEntry entry = (HistoryEntry) ListUtils
                        .getFromEnd(cachedHistory, 0);
                lastTime = entry.date.getTime();
            }
        }

        // Runs outside the lock so that getLatestTime and register are not held up during the
        // read; staleness is checked again once the lock is retaken.
        ArrayList newData = queryRecords(lastTime, 0L, 15000, true, true);
        synchronized (loaders) {
        if (newData == null || historyStale) {
            return false;
        } else {
            boolean updated = newData.size() > 0;
            if (lastTime != 0L && cachedHistory != null) {
                cachedHistory.addAll(newData);

                // Drops the oldest entries until at most 15000 remain.
                while (cachedHistory.size() > 15000) {
                    cachedHistory.remove(0);
                }
            } else {
                cachedHistory = newData;
            }

            if (stats != null) {
                // Any bound still at its initial extreme gets a small fixed span, e.g. voltage
                // 3700 to 3701, so no range is empty or inverted.
                if (stats.maxDrain == Integer.MIN_VALUE) {
                    stats.maxDrain = 1;
                }
                if (stats.minDrain == Integer.MAX_VALUE) {
                    stats.minDrain = -1;
                }
                if (stats.maxVoltage == Integer.MIN_VALUE) {
                    stats.maxVoltage = 3701;
                }
                if (stats.minVoltage == Integer.MAX_VALUE) {
                    stats.minVoltage = 3700;
                }
                if (stats.maxTemperature == -Float.MAX_VALUE) {
                    stats.maxTemperature = 30.1F;
                }
                if (stats.minTemperature == Float.MAX_VALUE) {
                    stats.minTemperature = 30.0F;
                }
                if (stats.maxPercentHour == -Float.MAX_VALUE) {
                    stats.maxPercentHour = 1.0F;
                }
                if (stats.minPercentHour == Float.MAX_VALUE) {
                    stats.minPercentHour = -1.0F;
                }
            }

            loaded = true;
            return updated;
        }
        }
    }

    /**
     * Opens a cursor over rows after fromTime, oldest first; a maxCount of 0 or less means no
     * limit. The caller must close the cursor.
     */
    public final Cursor queryAfter(int maxCount, long fromTime) {
        return getDatabase().query("battery_history", null, StringUtils.concatLong("timestamp > ", fromTime),
                null, null, null, "timestamp asc" + (maxCount > 0 ? StringUtils.concatInt(maxCount, " limit ") : ""));
    }

    /**
     * Deletes rows older than cutoff and returns how many were removed, or 0 when the delete
     * throws.
     */
    public final int deleteBefore(long cutoff) {
        try {
            int deleted = getDatabase().delete("battery_history", "timestamp < " + cutoff, null);
            if (deleted != 0) {
                Log.w("3c.app.battery",
                        "Regulating battery history: removed " + deleted + " records");
            }
            return deleted;
        } catch (Exception e) {
            Log.e("3c.app.battery", "Error regulating battery history", e);
            return 0;
        }
    }

    /**
     * Stores one sample unless percent and voltage are both 0. Several parameters land in
     * differently named columns: screenBrightness in percent2, uid in current2, chargingType in
     * plugged, charging as 1 or 0 in screen, and mode in restart. Insert exceptions are swallowed.
     */
    public final void insertRecord(Date date, int percent, int voltage, int temperature,
                                   int current, int chargingType, boolean charging, int screenBrightness,
                                   int uid, int mode) {
        if (percent == 0 && voltage == 0) {
            Log.w("3c.app.battery", "Invalid battery data (%=mV=0) - not recorded");
        } else {
            long time = date.getTime();
            ContentValues cvs = new ContentValues();
            cvs.put("timestamp", time);
            cvs.put("percent", percent);
            cvs.put("percent2", screenBrightness);
            cvs.put("voltage", voltage);
            cvs.put("temperature", temperature);
            cvs.put("current", current);
            cvs.put("current2", uid);
            cvs.put("plugged", chargingType);
            cvs.put("screen", charging ? 1 : 0);
            cvs.put("restart", mode);

            try {
                getDatabase().insert("battery_history", null, cvs);
            } catch (Exception ignored) {
            }
        }
    }
}
