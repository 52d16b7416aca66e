/*
 * Shows battery history as a scrolling list with the newest entry at the top, because the adapter
 * reads its rows in reverse. setHistoryData copies the records into historyItems and publishes a
 * fresh displayRows list. A background task then fills that list in date order: marker summary
 * rows, "missing data" gap rows, and either every record or, in short mode, one averaged row per
 * change of battery level. When the task ends, a new HistoryAdapter snapshots the rows, and the
 * earlier scroll position is restored. Scrolling reports the visible time span and the list edges
 * to the StatsCallbacks listener, and setText switches the list to plain text lines.
 */
package lib3c.app.battery_monitor.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.battery.BackgroundTask;
import app.battery.BatteryMarker;
import app.battery.BatteryRecord;
import app.battery.BatterySettings;
import app.battery.LabelIds;
import app.battery.Prefs;
import app.battery.StatsCallbacks;
import app.battery.StringIds;
import app.battery.StringUtils;
import app.battery.ValueFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("rawtypes")
public class ccc71_history_view extends ListView implements AbsListView.OnScrollListener {
    /**
     * Chooses formatted power values with "/h" over raw mA values in marker rows, and is passed to
     * each chart row when it is bound.
     */
    public boolean showWatts = false;
    /**
     * Copied into each chart row view only when that view is created, so changing it later does
     * not affect rows already made.
     */
    public boolean dualBatteries;
    /**
     * When true every record gets its own row; when false, consecutive records with unchanged
     * levels are merged into one averaged row.
     */
    public boolean fullHistory;
    /**
     * Rows in date order, oldest first; null in text mode. Each setHistoryData call replaces it
     * with a new list, and the background task compares against that list to detect that it has
     * been superseded.
     */
    public ArrayList<BatteryRecord> displayRows = null;
    /**
     * Private copy of the last non-empty data set, reused by setFullHistory and setMarkers to
     * rebuild the rows.
     */
    public ArrayList<BatteryRecord> historyItems = new ArrayList<>();
    /**
     * Label tokens with an "R." prefix, written as fields into the pipe-separated text of marker
     * rows.
     */
    public final String dischargingLabel = "R." + LabelIds.batt_discharging;
    public final String chargingLabel = "R." + LabelIds.batt_charging;
    public final String screenOnLabel = "R." + LabelIds.screen;
    public final String screenOffLabel = "R." + LabelIds.screen_off;
    /**
     * Resolved from resources once, in the constructor.
     */
    public final String chargesText;
    public final String drainsText;
    public final String minMaxText;
    public final Context context;
    /**
     * Lines set by setText; the adapter shows them only when there are no record rows.
     */
    public String[] textLines;
    public BatteryMarker[] markers;
    public StatsCallbacks viewSwitchListener = null;
    /**
     * Called at most once per view, after a rebuild finds a newly seen data gap.
     */
    public MissingDataListener missingDataListener;
    /**
     * Gap size in seconds, recomputed on every setHistoryData: twice the monitoring interval, but
     * at least 120. For example, an interval of 45 gives 90, raised to 120; an interval of 300
     * gives 600.
     */
    public int gapThreshold;


    @SuppressWarnings("WeakerAccess")
    public ccc71_history_view(Context context) {
        this(context, null);
    }

    /**
     * Set on the first missing-data notification and never cleared, so the listener fires once per
     * view instance.
     */
    public boolean missingDataNotified = false;

    /**
     * Constructor for history view
     *
     * @param context context to create from
     * @param attrs   optional attribute set
     */
    @SuppressWarnings("SameParameterValue")
    public ccc71_history_view(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        this.chargesText = context.getResources().getString(StringIds.text_charges);
        this.drainsText = context.getResources().getString(StringIds.text_drains);

        this.minMaxText = context.getResources().getString(StringIds.text_min_max);

        // Installs an adapter right away; with no rows and no text lines its count is 0, so the
        // list starts empty.
        setAdapter(new HistoryAdapter(this));
        setOnScrollListener(this);
        setDividerHeight(0);
    }

    /**
     * Returns {time of last visible item, time of first visible item}. Because of the reversed
     * order this is {oldest shown, newest shown}, and a null date counts as the far end of the
     * range. The result is {0, 0} when either end is not a BatteryRecord, such as in text mode or
     * with nothing visible, and callers read a zero as "no range".
     */
    public long[] getViewRange() {
        Object v = getItemAtPosition(getLastVisiblePosition());
        if (v instanceof BatteryRecord) {
            BatteryRecord br = (BatteryRecord) v;
            long last = br.date != null ? br.date.getTime() : Long.MAX_VALUE;
            v = getItemAtPosition(getFirstVisiblePosition());
            if (v instanceof BatteryRecord) {
                br = (BatteryRecord) v;
                long first = br.date != null ? br.date.getTime() : Long.MIN_VALUE;
                return new long[]{last, first};
            }
        }
        return new long[]{0, 0};
    }

    public int scrollPosition;

    /**
     * Does nothing without a listener. The range is sent only when the top position changes, with
     * the flag true while a scroll is still in progress. Edge callbacks are sent on every call
     * while the top or bottom is shown: the newest time at the top, the oldest time once the last
     * item is visible.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (viewSwitchListener != null) {
            if (firstVisibleItem != scrollPosition) {
                scrollPosition = firstVisibleItem;
                long[] range = getViewRange();
                // A zero at either end means no dated record is visible, so nothing is reported.
                if (range != null && range[0] != 0 && range[1] != 0)
                    viewSwitchListener.onRangeChanged(range[0], range[1], scrollState != 0);
            }
            if (firstVisibleItem == 0) {
                long[] range = getViewRange();
                if (range != null && range[0] != 0 && range[1] != 0)
                    viewSwitchListener.onReachedStart(range[1]);
            } else {
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    long[] range = getViewRange();
                    if (range != null && range[0] != 0 && range[1] != 0)
                        viewSwitchListener.onReachedEnd(range[0]);
                }
            }
        }
    }

    /**
     * Last state from onScrollStateChanged; onScroll treats any non-zero value as a scroll in
     * progress.
     */
    public int scrollState = 0; // SCROLL_STATE_IDLE

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @SuppressWarnings("WeakerAccess")
    public void setDualBatteries(boolean isDualBatteries) {
        dualBatteries = isDualBatteries;
    }

    /**
     * Callback for the first newly found gap in the recorded history.
     */
    public interface MissingDataListener {
        void onMissingData();
    }

    @SuppressWarnings("unused")
    public void setOnMissingDataListener(MissingDataListener listener) {
        missingDataListener = listener;
    }

    /**
     * Switch between full and short levels history
     *
     * @param isFullHistory true to show full history, false to show short one
     */
    @SuppressWarnings("WeakerAccess")
    public void setFullHistory(boolean isFullHistory) {
        // Rebuilds only when the flag actually changes.
        if (this.fullHistory != isFullHistory) {
            this.fullHistory = isFullHistory;
            // Update full/short history
            if (displayRows != null) {
                // Get top line
                int position = getFirstVisiblePosition();
                int pos = -1;
                // A list position p maps to displayRows index size - p - 1. For example, with 50
                // rows a top position of 3 is index 46. The record is captured before the rebuild
                // so its date can be found again afterwards.
                BatteryRecord top = position < displayRows.size() ? displayRows.get(displayRows.size() - position - 1) : null; // we start from the bottom
                if (historyItems.size() != 0) {
                    BatteryRecord last = null;
                    if (displayRows.size() != 0) {
                        last = displayRows.get(displayRows.size() - 1);
                    }
                    // The newest row's date is passed as the reset date, or now when there are no
                    // rows.
                    setHistoryData(historyItems, fullHistory, markers, last != null ? last.date : new Date());
                }
                // Set position based on top line date
                if (top != null && top.date != null) {
                    // The rebuild has already replaced displayRows with a new list that the
                    // background task fills, so this search scans whatever rows that list holds
                    // now.
                    long time = top.date.getTime();
                    long max = Long.MAX_VALUE;
                    int size = displayRows.size();
                    // Picks the row whose date is closest to the old top row and stops on an exact
                    // match; on a tie the earlier index is kept. For example, for a top at 10:00
                    // and rows at 9:58, 10:01 and 10:05, the differences are 2, 1 and 5 minutes,
                    // so index 1 is chosen.
                    for (int index = 0; index < size; index++) {
                        BatteryRecord row = displayRows.get(index);
                        if (row != null && row.date != null) {
                            long t = Math.abs(row.date.getTime() - time);
                            if (t < max) {
                                pos = index;
                                max = t;
                                if (t == 0) break;
                            }
                        }
                    }
                }
                if (pos != -1) {
                    // Converts the date-ordered index back to a reversed list position.
                    setSelection(displayRows.size() - 1 - pos);
                }
            }
        }
    }

    @SuppressWarnings("SameParameterValue")
    private void appendRows(Date date, BatteryMarker marker, boolean format) {
        // The replacement is written into the marker itself, so it stays in place for later calls
        // with the same marker.
        if (marker.cycleCount == 0) marker.cycleCount = -12554002;

        // StringBuilder.append on a null String adds the word "null", so the name is made empty
        // first.
        if (marker.name == null) marker.name = "";

        // Only the on/off-charge times and rates are used here; showWatts picks power per hour
        // over mA.
        if (marker.onChargeTotalTime != 0 || marker.chargeTotalTime != 0) {
            String on;
            if (showWatts) {
                StringBuilder builder = new StringBuilder();
                builder.append(chargingLabel).append("|").append(chargesText).append("|");
                StringUtils.appendFormatted(marker.onChargeTotalTime, builder, " (");
                builder.append(ValueFormatter.formatPower(marker.onRateMax)).append("/h)|").append(screenOnLabel).append("|");
                StringUtils.appendFormatted(marker.chargeTotalTime, builder, " (");
                on = builder.append(ValueFormatter.formatPower(marker.offRateMax)).append("/h)|").append(screenOffLabel).append("|").append(marker.cycleCount).toString();
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(chargingLabel).append("|").append(chargesText).append("|");
                StringUtils.appendFormatted(marker.onChargeTotalTime, builder, " (");
                builder.append(marker.onRateAlt).append("mA)|").append(screenOnLabel).append("|");
                StringUtils.appendFormatted(marker.chargeTotalTime, builder, " (");
                on = builder.append(marker.offRateAlt).append("mA)|").append(screenOffLabel).append("|").append(marker.cycleCount).toString();
            }
            BatteryRecord br = new BatteryRecord(date, marker.endLevel);
            br.text = on;
            displayRows.add(br);
        }
        // Same layout as the charge row, but with drain times and the minimum rates (in watts) or
        // the normal rates (in mA).
        if (marker.onTotalTime != 0 || marker.offTotalTime != 0) {
            String on;
            if (showWatts) {
                StringBuilder builder = new StringBuilder();
                builder.append(dischargingLabel).append("|").append(drainsText).append("|");
                StringUtils.appendFormatted(marker.onTotalTime, builder, "(");
                builder.append(ValueFormatter.formatPower(marker.onRateMin)).append("/h)|").append(screenOnLabel).append("|");
                StringUtils.appendFormatted(marker.offTotalTime, builder, " (");
                on = builder.append(ValueFormatter.formatPower(marker.offRateMin)).append("/h)|").append(screenOffLabel).append("|").append(marker.cycleCount).toString();
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(dischargingLabel).append("|").append(drainsText).append("|");
                StringUtils.appendFormatted(marker.onTotalTime, builder, "(");
                builder.append(marker.onRateNormal).append("mA)|").append(screenOnLabel).append("|");
                StringUtils.appendFormatted(marker.offTotalTime, builder, " (");
                on = builder.append(marker.offRateNormal).append("mA)|").append(screenOffLabel).append("|").append(marker.cycleCount).toString();
            }
            BatteryRecord br = new BatteryRecord(date, marker.endLevel);
            br.text = on;
            displayRows.add(br);
        }
        BatteryRecord br = new BatteryRecord(date, marker.endLevel);
        // Always added, whatever the times: level range in percent and temperature range, followed
        // by a fixed 0 last field.
        br.text = minMaxText + "|" + marker.minLevel + " / " + marker.maxLevel + " %|" + marker.minTemp + " / " + marker.maxTemp + " mV|0";

        displayRows.add(br);
        // The header row's text starts with "_" and holds the name, the mismatch time and the
        // cycle count. Its onValue holds the end level, which getView uses as the text view's id.
        if (format) {
            br = new BatteryRecord(date, marker.endLevel);
            StringBuilder builder = new StringBuilder("_");
            builder.append(marker.name).append("|");
            StringUtils.appendFormatted(marker.mismatchTime, builder, "|");
            br.text = builder.append(marker.cycleCount).toString();
            br.onValue = marker.endLevel;
            displayRows.add(br);
        }
    }

    @SuppressWarnings("unused")
    public void setHistoryData(ArrayList<BatteryRecord> data, boolean isFullHistory) {
        // The overloads without markers reuse the current markers field, and those without a date
        // use now as the reset date.
        setHistoryData(data, isFullHistory, markers, new Date());
    }

    @SuppressWarnings("unused")
    public void setHistoryData(ArrayList<BatteryRecord> data, boolean isFullHistory, Date lastResetDate) {
        setHistoryData(data, isFullHistory, markers, lastResetDate);
    }

    public void setHistoryData(ArrayList<BatteryRecord> data, boolean isFullHistory, BatteryMarker[] marks) {
        setHistoryData(data, isFullHistory, marks, new Date());
    }

    @SuppressLint("StaticFieldLeak")
    public void setHistoryData(ArrayList<BatteryRecord> data, boolean isFullHistory, BatteryMarker[] marks, final Date lastResetDate) {
        // The interval times two is compared with gap lengths in seconds below.
        gapThreshold = BatterySettings.getMonitoringInterval(getContext()) * 2; // at least double monitoring interval
        if (gapThreshold < 120)
            gapThreshold = 120; // at least 2 minutes for gaps

        // The flag and markers are stored even for empty data, but then the method returns before
        // touching the rows, so the previous display stays.
        fullHistory = isFullHistory;
        markers = marks;
        final int dataSize = data.size();
        if (dataSize == 0)
            return;

        // Skipped when the caller passes historyItems itself, as setFullHistory and setMarkers do,
        // since clearing it would empty the source before the copy.
        if (historyItems != data) {
            historyItems.clear();
            historyItems.addAll(data);
        }

        // The new list is published under the view's lock. The background task checks displayRows
        // against it under the same lock before adding marker rows, and stops if a newer call or
        // setText has replaced it.
        final ArrayList<BatteryRecord> rows = new ArrayList<>();
        synchronized (this) {
            displayRows = rows;
        }
        // Clears text mode so the adapter uses the rows.
        textLines = null;

        // A list position, not a date, restored after the rebuild; if the content shifts, a
        // different row may end up at the top.
        final int position = getFirstVisiblePosition();

        new BackgroundTask(10) {
            // Set on the background thread and read in onPostExecute.
            public boolean missingData = false;

            @Override
            public Object doInBackground(Object[] params) {
                synchronized (this) {
                    try {
                        // Works on a snapshot, so later changes to historyItems do not affect this
                        // build.
                        ArrayList<BatteryRecord> list = new ArrayList<>(historyItems);
                        BatteryMarker lastMarker = null;
                        int lastMarkerIndex = 0;
                        int prev_bl = 0;
                        int prev_bp = 0;
                        long ts = 0;
                        Date previousDate;
                        // The running sum is seeded from the first record, or from the second if
                        // the first is null. If both are null it uses a record dated now at level
                        // 0.
                        BatteryRecord first = list.get(0);
                        if (first == null) {
                            if (list.size() > 1) first = list.get(1);
                            if (first == null) first = new BatteryRecord(new Date(), 0);

                        }
                        previousDate = first.date;
                        BatteryRecord sum = new BatteryRecord(previousDate, 0);
                        sum.level = first.level;
                        sum.level2 = first.level2;
                        sum.rate = first.rate;
                        sum.rate2 = first.rate2;
                        sum.temperature = first.temperature;
                        sum.onValue = first.onValue;
                        sum.offValue = first.offValue;
                        sum.voltage = first.voltage;
                        // count counts records merged into sum and starts with the seed record; ts
                        // holds the milliseconds merged so far.
                        int count = 1;
                        int index = 0;
                        // index counts null entries too, so list.get(index - 1) is always the
                        // immediate predecessor.
                        for (BatteryRecord data : list) {
                            if (data == null) {
                                index++;
                                continue;
                            }
                            // At most one marker per record is used: the first whose elapsedTime
                            // lies after the previous record's date and no later than this one.
                            // Its rows go before this record's row.
                            if ((markers != null) && (markers.length != 0)) {
                                for (BatteryMarker marker : markers) {
                                    if (marker == null)
                                        continue;
                                    if (data.date == null)
                                        continue;
                                    if ((marker.elapsedTime > previousDate
                                            .getTime())
                                            && (marker.elapsedTime <= data.date.getTime())) {
                                        synchronized (ccc71_history_view.this) {
                                            // A replaced list means this build is stale, so the
                                            // task ends, leaving its rows unused.
                                            if (displayRows != rows) return null;
                                            appendRows(data.date, marker,
                                                    true);
                                        }
                                        // Kept for the trailing summary added after the loop.
                                        lastMarker = marker;
                                        lastMarkerIndex = index;
                                        break;
                                    }
                                }
                            }
                            // In short mode a row is emitted only when either level differs from
                            // the previous record. Records with the same levels only add to sum.
                            if (!fullHistory) {
                                if ((prev_bl != data.level) || (prev_bp != data.level2)) {
                                    // if level changed, insert sum record
                                    if (index > 0 && (data.restarted || (data.resumed && previousDate != null && index > 1)) && list.get(index - 1) != null) {
                                        BatteryRecord previous = list
                                                .get(index - 1);
                                        BatteryRecord gap = new BatteryRecord(data.date, 0);
                                        long ts2 = (data.date.getTime() - previous.date.getTime()) / 1000;
                                        // ts2 is the gap in seconds. A gap row is added when it
                                        // exceeds gapThreshold and a level moved by more than one.
                                        // For example, with a threshold of 120, records 600 s
                                        // apart with the level going from 80 to 76 produce a gap
                                        // row showing the formatted 600 s.
                                        if (ts2 > gapThreshold && (Math.abs(prev_bl - data.level) > 1 || Math.abs(prev_bp - data.level2) > 1)) {
                                            gap.text = getContext().getString(StringIds.text_missing_battery_data) + " " + ValueFormatter.formatDuration(ts2) + "|-4505536";
                                            // The "missing_data" preference holds the newest gap
                                            // time already flagged, so only a newer gap sets
                                            // missingData. Old gaps then do not notify again after
                                            // later rebuilds.
                                            long last = Prefs.getLong("missing_data", 0L);
                                            if (data.date.getTime() > last) {
                                                Prefs.putLong("missing_data", data.date.getTime());
                                                missingData = true;
                                            }
                                            // Added before the summary row, so the gap sits
                                            // between the earlier rows and this record's row.
                                            rows.add(gap);
                                        }
                                    }
                                    // y is milliseconds since the previous record. onValue and
                                    // offValue are added as value times seconds, so dividing by
                                    // total seconds later gives a time-weighted average. For
                                    // example, an onValue of 200 over 30000 ms adds 6000.
                                    long y = data.date.getTime() - previousDate
                                            .getTime();
                                    ts += y;
                                    sum.onValue = (int) (sum.onValue + data.onValue * y / 1000);
                                    sum.offValue = (int) (sum.offValue + data.offValue * y / 1000);
                                    // Rates, voltage and temperature are summed for a plain
                                    // average by count.
                                    sum.rate += data.rate;
                                    sum.rate2 += data.rate2;
                                    sum.voltage += data.voltage;
                                    sum.temperature += data.temperature;
                                    // Marks the group if plug or charge state flipped within it.
                                    if (sum.plugged != data.plugged) {
                                        sum.pluggedChanged = true;
                                    }
                                    sum.plugged = data.plugged;
                                    if (sum.charging != data.charging) {
                                        sum.chargingChanged = true;
                                    }
                                    sum.charging = data.charging;
                                    count++;
                                    if (count != 0) {
                                        sum.date = data.date;
                                        sum.temperature /= count;
                                        // Averages voltage and truncates it to two decimals. For
                                        // example, a sum of 8.47 over 2 gives 423.5, truncated to
                                        // 423, giving 4.23.
                                        sum.voltage = (int) (100.0f * sum.voltage / count) / 100.0f;
                                        // For groups shorter than one second the summed rates are
                                        // only divided by 1000. Otherwise the rate comes from the
                                        // level change over the group's seconds: from 80 to 79
                                        // over 360 s gives 360000 * -1 / 360 = -1000.
                                        if (ts / 1000 == 0) {
                                            sum.rate /= 1000;
                                            sum.rate2 /= 1000;
                                        } else {
                                            sum.rate = (int) (360000.0 * (data.level - prev_bl) / (ts / 1000));
                                            sum.rate2 = (int) (360000.0 * (data.level2 - prev_bp) / (ts / 1000));
                                            // Turns the value-seconds into a time-weighted average
                                            // over the group.
                                            sum.onValue /= ts / 1000;
                                            sum.offValue /= ts / 1000;
                                        }
                                        // The emitted row takes the closing record's levels, state
                                        // and text.
                                        sum.level = data.level;
                                        sum.level2 = data.level2;
                                        sum.charging = data.charging;
                                        sum.plugged = data.plugged;
                                        sum.text = data.text;
                                    } else {
                                        sum = data;
                                    }
                                    rows.add(sum);
                                    // The next group starts from this record, with zeroed on/off
                                    // accumulators, count 1 and no time.
                                    sum = new BatteryRecord(data.date, 0);
                                    sum.charging = data.charging;
                                    sum.plugged = data.plugged;
                                    sum.onValue = 0;
                                    sum.offValue = 0;
                                    sum.rate = data.rate;
                                    sum.rate2 = data.rate2;
                                    sum.voltage = data.voltage;
                                    sum.temperature = data.temperature;
                                    count = 1;
                                    ts = 0;
                                } else {
                                    // same level: accumulate into the running sum record
                                    ts += (data.date.getTime() - previousDate
                                            .getTime());
                                    // Same time weighting as above. Nothing is emitted until a
                                    // level changes, so records after the last change add no row
                                    // of their own.
                                    sum.onValue = (int) (sum.onValue + data.onValue * (data.date.getTime() - previousDate.getTime()) / 1000);
                                    sum.offValue = (int) (sum.offValue + data.offValue * (data.date.getTime() - previousDate.getTime()) / 1000);
                                    sum.rate += data.rate;
                                    sum.rate2 += data.rate2;
                                    sum.voltage += data.voltage;
                                    sum.temperature += data.temperature;
                                    if (sum.plugged != data.plugged) {
                                        sum.pluggedChanged = true;
                                    }
                                    sum.plugged = data.plugged;
                                    if (sum.charging != data.charging) {
                                        sum.chargingChanged = true;
                                    }
                                    sum.charging = data.charging;
                                    count++;
                                }

                            } else {
                                // In full mode each record is added as is, after the same gap
                                // check as in short mode.
                                if (index > 0 && (data.restarted || (data.resumed && previousDate != null && index > 1)) && list.get(index - 1) != null) {
                                    BatteryRecord previous = list
                                            .get(index - 1);
                                    BatteryRecord gap = new BatteryRecord(data.date, 0);
                                    long ts2 = (data.date.getTime() - previous.date.getTime()) / 1000;
                                    if (ts2 > gapThreshold && (Math.abs(prev_bl - data.level) > 1 || Math.abs(prev_bp - data.level2) > 1)) {
                                        gap.text = getContext().getString(StringIds.text_missing_battery_data) + " " + ValueFormatter.formatDuration(ts2) + "|-4505536";
                                        long last = Prefs.getLong("missing_data", 0L);
                                        if (data.date.getTime() > last) {
                                            Prefs.putLong("missing_data", data.date.getTime());
                                            missingData = true;
                                        }
                                        rows.add(gap);
                                    }
                                }
                                rows.add(data);
                            }

                            // previousDate advances only on dated records, while the levels always
                            // advance.
                            if (data.date != null)
                                previousDate = data.date;
                            prev_bl = data.level;
                            prev_bp = data.level2;
                            index++;
                        }
                        // When more than 10 entries follow the last marker, its summary rows are
                        // repeated at lastResetDate, without the header row.
                        if (lastMarker != null && dataSize - lastMarkerIndex > 10) {
                            synchronized (ccc71_history_view.this) {
                                if (displayRows == rows) appendRows(lastResetDate, lastMarker, false);
                            }
                        }

                    } catch (Exception e) {
                        // keep the rows prepared so far
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Object result) {
                // The new adapter snapshots displayRows now. Since the adapter keeps no observers,
                // replacing it is the only way new rows reach the list.
                setAdapter(new HistoryAdapter(ccc71_history_view.this));
                invalidate();
                setSelection(position);
                // Fires the listener only for a newly found gap and only once per view.
                if (missingData && missingDataListener != null && !missingDataNotified) {
                    missingDataNotified = true;
                    missingDataListener.onMissingData();
                }
            }
        }.execute(new Void[0]);

    }

    /**
     * A null argument keeps the current markers but still rebuilds. The last history record's date
     * is used as the reset date.
     */
    public void setMarkers(BatteryMarker[] marks) {
        if (marks != null) {
            markers = marks;
        }
        if (historyItems.size() != 0) {
            BatteryRecord last = historyItems.get(historyItems.size() - 1);
            setHistoryData(historyItems, fullHistory, markers, last != null ? last.date : new Date());
        }
    }

    @SuppressWarnings("unused")
    public void setText(String txt) {
        // Splits on runs of CR/LF, so blank lines in between are dropped; for example,
        // "a\r\n\r\nb" gives ["a", "b"].
        textLines = txt.split("[\r\n]+");
        // With displayRows null the adapter falls back to the text lines. A build still running
        // sees its list replaced and stops at its next marker check.
        displayRows = null;
        setAdapter(new HistoryAdapter(this));
        invalidate();
    }

    /**
     * Scans oldest-first for the first row dated after the given record and selects position len -
     * i, one below that row's own position len - i - 1. For example, with 20 rows and i = 5 the
     * selection is 15, so the older neighbour, row 4, is shown at the top. Every row and the
     * argument need a non-null date.
     */
    public void setTopItemFromBottom(BatteryRecord currentViewStart) {
        int len = displayRows.size();
        for (int i = 0; i < len; i++) {
            BatteryRecord la = displayRows.get(i);
            if (la.date.after(currentViewStart.date)) {
                setSelectionFromTop(len - i, 0);
                break;
            }
        }

    }

    /**
     * Scans newest-first for the first row dated before the given record, then uses the same len -
     * i mapping. For example, with 20 rows and i = 12, position 8 is selected, which holds row 11.
     */
    public void setTopItemFromTop(BatteryRecord currentViewEnd) {
        int len = displayRows.size();
        for (int i = len - 1; i >= 0; i--) {
            BatteryRecord la = displayRows.get(i);
            if (la.date.before(currentViewEnd.date)) {
                setSelectionFromTop(len - i, 0);
                break;
            }
        }
    }

    /**
     * dates[0] is the start and dates[1] the end, in milliseconds. The list is moved so that it
     * covers that span without sending any scroll callbacks.
     */
    public void setViewLimits(Date[] dates) {
        long start = dates[0].getTime();
        long end = dates[1].getTime();
        int last = getLastVisiblePosition();
        int first = getFirstVisiblePosition();
        int position = first;
        Object v = getItemAtPosition(last);
        if (v instanceof BatteryRecord) {
            BatteryRecord l = (BatteryRecord) v;
            long time = l != null && l.date != null ? l.date.getTime() : Long.MAX_VALUE;
            // If the oldest visible row is older than start, the window moves up one row at a time
            // until the bottom row is not older than start. For example, with first = 10 and last
            // = 20, if row 18 meets start then position becomes 8.
            if (start > time) {
                while ((last > 0) && (time < start)) {
                    BatteryRecord n = (BatteryRecord) getItemAtPosition(last - 1);
                    time = n != null && n.date != null ? n.date.getTime() : Long.MAX_VALUE;
                    last--;
                    position--;
                }
            }
        }
        int firstId = position;
        v = getItemAtPosition(firstId);
        if (v instanceof BatteryRecord) {
            BatteryRecord l = (BatteryRecord) v;
            long time = l != null && l.date != null ? l.date.getTime() : Long.MIN_VALUE;
            // From that top position, if the top row is newer than end, the window moves down
            // until the top row is not newer than end, stopping at the last item.
            if (end < time) {
                while ((firstId < getCount() - 1) && end < time) {
                    BatteryRecord n = (BatteryRecord) getItemAtPosition(firstId + 1);
                    time = (n != null && n.date != null) ? n.date.getTime() : Long.MIN_VALUE;
                    firstId++;
                    position++;
                }
            }
        }
        if (position != first) {
            // The scroll listener is detached during the jump so the change is not reported back
            // to the listener as a user scroll.
            setOnScrollListener(null);
            setSelectionFromTop(position, 0);
            setOnScrollListener(this);
        }
    }

    /**
     * Serves a snapshot of the view's rows, or its text lines, in reverse order so the newest row
     * comes first. It holds the view only weakly and is itself the switch listener for its row
     * views. Of the StatsCallbacks methods, only onSpeedChanged does anything, passing the call on
     * to the view's listener.
     */
    @SuppressWarnings("SameParameterValue")
    public static class HistoryAdapter
            extends BaseAdapter
            implements StatsCallbacks {
        public ArrayList<BatteryRecord> items;
        public String[] lines;
        public Context context;
        public WeakReference<ccc71_history_view> viewRef;

        public HistoryAdapter(ccc71_history_view _view) {
            items = new ArrayList<>();
            if (_view.displayRows != null) {
                // The rows are copied, so rows the background task adds later appear only after a
                // new adapter is set.
                items.addAll(_view.displayRows);
            }
            lines = _view.textLines;
            context = _view.context;
            viewRef = new WeakReference<>(_view);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public void onSpeedChanged(int value, boolean isFinal) {
            ccc71_history_view parent = viewRef.get();
            if (parent != null) {
                StatsCallbacks c = parent.viewSwitchListener;
                if (c != null) {
                    c.onSpeedChanged(value, isFinal);
                }
            }
        }

        @Override
        public void onReachedStart(long time) {
        }

        @Override
        public void onRangeChanged(long range, long highlight, boolean isFinal) {
        }

        @Override
        public void onReachedEnd(long time) {
        }

        @Override
        public int getCount() {
            // Record rows take precedence, text lines are used only when there are none, and the
            // count is 0 otherwise.
            if (this.items != null && this.items.size() != 0) {
                return this.items.size();
            }
            if (this.lines != null) {
                return this.lines.length;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if ((this.items != null) && (this.items.size() > position)) {
                // Reversed lookup: with 5 rows, position 0 is index 4, the newest.
                return this.items.get(this.items.size() - position - 1);
            }
            if (this.lines != null) {
                return this.lines[position];
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1, a text row, is used for records with text and for text lines; type 0, a
            // chart row, for plain records. A null record in row mode gives type 0.
            if ((this.items != null) && (this.items.size() > position) && (this.items.get(this.items.size() - position - 1) != null)) {
                return this.items.get(this.items.size() - position - 1).text != null ? 1 : 0;
            }
            return this.lines != null ? 1 : 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (getItemViewType(position) == 1) {
                ccc71_history_text_row tv;
                if (view != null) {
                    tv = (ccc71_history_text_row) view;
                } else {
                    tv = new ccc71_history_text_row(context);
                    tv.setOnViewSwitch(this);
                    view = tv;
                }
                if ((this.items != null) && (this.items.size() > position)) {
                    BatteryRecord item = this.items.get(this.items.size() - position - 1);
                    // The record's onValue becomes the view id; for marker header rows that is the
                    // end level.
                    tv.setId(item.onValue);
                    tv.setText(false, item.text);
                } else {
                    tv.setText(false, this.lines[position]);
                }
                // A tag of 0 marks rows that carry no time.
                view.setTag(0L);
            } else {
                ccc71_history_row row;
                if (view != null) {
                    // The recycled view can be cast because the list only hands back views of the
                    // type that getItemViewType reports, of the two declared.
                    row = (ccc71_history_row) view;
                } else {
                    ccc71_history_view parent = viewRef.get();
                    if (parent != null) {
                        row = new ccc71_history_row(context, null);
                        row.dualBatteries = parent.dualBatteries;
                    } else {
                        row = new ccc71_history_row(context);
                    }
                    row.setOnViewSwitch(this);
                    view = row;
                }

                BatteryRecord history = this.items.get(
                    this.items.size() - position - 1);

                long time = 0;
                // Only non-null records without text are bound to the row. The tag then holds the
                // record time in ms, and 0 otherwise.
                if ((history != null) && (history.text == null)) {
                    time = history.date.getTime();
                    ccc71_history_view parent = viewRef.get();
                    if (parent != null)
                        row.setHistory(history, parent.showWatts);
                }
                view.setTag(time);
            }

            // Each row spans the list width and wraps its content height.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));

            return view;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, which stay valid because a data change always comes with a new
            // adapter.
            return true;
        }

        @Override
        public boolean isEmpty() {
            return (this.items == null) && (this.lines == null);
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * No observers are kept, so notifyDataSetChanged would not refresh the list; the view sets
         * a new adapter instead.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }
    }

    /**
     * The listener that receives range, edge and speed callbacks; pass null to stop them.
     */
    public void setOnViewSwitch(StatsCallbacks viewSwitchListener) {
        this.viewSwitchListener = viewSwitchListener;
    }
}
