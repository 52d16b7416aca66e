package app.core;

import android.util.Log;

import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Date;

import lib3c.app.battery.widgets.ccc71_history_view;

/**
 * Builds the rows of the history list off the UI thread. Full history shows every entry; else
 * entries at the same level are merged into one row with the averages of the period. A row tells
 * of missing data before an entry after a restart or resume, when the gap is longer than the
 * view's threshold and the level moved by more than 1. Marker summaries go before the entries
 * they start, and the last marker is repeated at the end when more than 10 entries follow it.
 */
public final class HistoryLoadTask extends AsyncTaskBase<Void, Void, Void> {
    public final ccc71_history_view view;
    public final int count;
    public final Date lastDate;
    public final int position;
    public boolean missingData = false;

    public HistoryLoadTask(ccc71_history_view view, int count, Date lastDate) {
        this.view = view;
        this.count = count;
        this.lastDate = lastDate;
        // The rebuilt list reopens at the same place
        this.position = view.getFirstVisiblePosition();
    }

    @Override
    public Void doInBackground(Void[] params) {
        synchronized (view) {
            try {
                // A snapshot, so changes made meanwhile on the UI thread don't matter
                ArrayList<HistoryEntry> list = new ArrayList<HistoryEntry>(ccc71_history_view.getData(view));
                ArrayList rows = view.entries;
                BatteryRecord lastMarker = null;
                int lastMarkerIndex = 0;
                int prevLevel = 0;
                int prevLevel2 = 0;
                long ts = 0;
                HistoryEntry first = list.get(0);
                if (first == null) {
                    if (list.size() > 1) first = list.get(1);
                    if (first == null) first = new HistoryEntry(new Date(), (Date) null);
                }
                Date previousDate = first.date;
                HistoryEntry sum = startSum(first, previousDate);
                int merged = 1;
                int index = 0;
                for (HistoryEntry data : list) {
                    if (data == null) {
                        index++;
                        continue;
                    }
                    if (view.markers != null && data.date != null) {
                        // Only the first marker in (previous date, this date] is listed
                        for (BatteryRecord marker : view.markers) {
                            if (marker != null && marker.position > previousDate.getTime() && marker.position <= data.date.getTime()) {
                                ccc71_history_view.addEntries(view, data.date, marker, true);
                                lastMarker = marker;
                                lastMarkerIndex = index;
                                break;
                            }
                        }
                    }
                    boolean changed = prevLevel != data.level || prevLevel2 != data.level2;
                    if (ccc71_history_view.isFullHistory(view) || changed) {
                        if (data.restarted || (data.resumed && index > 1)) {
                            addGap(rows, list.get(index - 1), data, prevLevel, prevLevel2);
                        }
                    }
                    long elapsed = data.date.getTime() - previousDate.getTime();
                    if (ccc71_history_view.isFullHistory(view)) {
                        rows.add(data);
                    } else {
                        // Currents are summed weighted by time, so dividing by the seconds gives
                        // the mean over the period
                        ts += elapsed;
                        sum.drain += (int) (data.drain * elapsed / 1000);
                        sum.drain2 += (int) (data.drain2 * elapsed / 1000);
                        sum.voltage += data.voltage;
                        sum.temperature += data.temperature;
                        sum.plugged = data.plugged;
                        sum.charging = data.charging;
                        merged++;
                        if (changed) {
                            sum.date = data.date;
                            sum.temperature /= merged;
                            sum.voltage /= merged;
                            long seconds = ts / 1000;
                            if (seconds != 0) {
                                // %/h x100: a change of 1 over 3600 s gives 100
                                sum.rate = (int) (360000.0 * (data.level - prevLevel) / seconds);
                                sum.percentHour2 = (int) (360000.0 * (data.level2 - prevLevel2) / seconds);
                                sum.drain /= seconds;
                                sum.drain2 /= seconds;
                            }
                            sum.level = sum.percent = data.level;
                            sum.level2 = sum.percent2 = data.level2;
                            sum.text = data.text;
                            rows.add(sum);
                            sum = startSum(data, data.date);
                            merged = 1;
                            ts = 0;
                        }
                    }
                    if (data.date != null) previousDate = data.date;
                    prevLevel = data.level;
                    prevLevel2 = data.level2;
                    index++;
                }
                if (lastMarker != null && count - lastMarkerIndex > 10) {
                    ccc71_history_view.addEntries(view, lastDate, lastMarker, false);
                }
            } catch (Exception e) {
                // The rows made so far are kept
                Log.e("3c.app.battery", "Failed to build history rows", e);
            }
        }
        return null;
    }

    // A new merged row seeded with an entry's values
    public static HistoryEntry startSum(HistoryEntry from, Date date) {
        HistoryEntry sum = new HistoryEntry(date, (Date) null);
        sum.level = sum.percent = from.level;
        sum.level2 = sum.percent2 = from.level2;
        sum.rate = from.rate;
        sum.percentHour2 = from.percentHour2;
        sum.voltage = from.voltage;
        sum.temperature = from.temperature;
        sum.plugged = from.plugged;
        sum.charging = from.charging;
        return sum;
    }

    public void addGap(ArrayList rows, HistoryEntry previous, HistoryEntry data, int prevLevel, int prevLevel2) {
        long seconds = (data.date.getTime() - previous.date.getTime()) / 1000;
        if (seconds <= view.chartWidth || (Math.abs(prevLevel - data.level) <= 1 && Math.abs(prevLevel2 - data.level2) <= 1)) {
            return;
        }
        HistoryEntry gap = new HistoryEntry(data.date, (Date) null);
        gap.text = view.getContext().getString(R.string.text_missing_battery_data) + " " + FormatUtils.formatDuration(seconds) + "|-4505536";
        // Each gap is told to the listener once: the date of the last one told is kept
        long last = DisplayUtil.getPrefs().getLong("missing_data", 0L);
        if (data.date.getTime() > last) {
            PrefsEditor editor = DisplayUtil.getEditor();
            editor.putLong("missing_data", data.date.getTime());
            DisplayUtil.commit(editor);
            missingData = true;
        }
        rows.add(gap);
    }

    @Override
    public void onPostExecute(Void result) {
        view.setAdapter(new HistoryAdapter(view, view.showMA, view.unitMilli));
        view.invalidate();
        view.setSelection(position);
        if (missingData && view.missingDataListener != null) {
            view.missingDataListener.onMissingData();
        }
    }
}
