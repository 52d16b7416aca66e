package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import lib3c.app.battery.widgets.ccc71_history_row;
import lib3c.app.battery.widgets.ccc71_history_view;
import lib3c.app.battery.widgets.ccc71_scale_view;

/**
 * Rows of the history lists, each a ccc71_history_row: the battery history of a
 * ccc71_history_view (its entries, newest first, or its text lines), or the charge cycles of
 * the calibration tab (one text row per cycle, tagged with its ErrorEntry). A sample row is tagged
 * with its time and shows %/h or the current as the view's showPower asks.
 */
public class HistoryAdapter extends BaseAdapter {
    private final Context context;
    private final ccc71_history_view view;
    private final boolean showMA;
    private final boolean unitMilli;
    private final ArrayList<ErrorEntry> cycles;
    // the view's rows when the adapter was made: the view builds its next rows in a new list
    private final ArrayList entries;
    private final String[] lines;

    public HistoryAdapter(ccc71_history_view view, boolean showMA, boolean unitMilli) {
        this.context = view.getContext();
        this.view = view;
        this.showMA = showMA;
        this.unitMilli = unitMilli;
        this.cycles = null;
        this.entries = view.entries != null ? new ArrayList(view.entries) : null;
        this.lines = view.lines;
    }

    public HistoryAdapter(Object owner, Context context, ArrayList<ErrorEntry> cycles) {
        // The rows' columns are drawn in the size the history tabs set; this tab may be shown first
        ccc71_scale_view.setFontSize(context, PowerUtil.isLargeScreen(context) ? 1.5f : 1.0f);
        this.context = context;
        this.view = null;
        this.showMA = true;
        this.unitMilli = true;
        this.cycles = cycles;
        this.entries = null;
        this.lines = null;
    }

    @Override
    public int getCount() {
        if (cycles != null) return cycles.size();
        if (entries != null) return entries.size();
        return lines != null ? lines.length : 0;
    }

    @Override
    public Object getItem(int position) {
        if (cycles != null) return cycles.get(position);
        if (entries != null) return entries.get(entries.size() - position - 1);
        return lines[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ccc71_history_row row = convertView instanceof ccc71_history_row
                ? (ccc71_history_row) convertView : new ccc71_history_row(context, false);
        Object item = getItem(position);
        if (item instanceof ErrorEntry) {
            ErrorEntry cycle = (ErrorEntry) item;
            // the calibration tab's context menu reads the cycle from the row's tag
            row.setTag(cycle);
            StringBuilder text = new StringBuilder()
                    .append(FormatUtils.formatDateTime(context, cycle.ts)).append('|')
                    .append(cycle.start).append(" - ").append(cycle.end).append(" %|")
                    .append(cycle.mah).append(" mAh");
            if (cycle.mah2 != 0) {
                text.append('|').append(cycle.start2).append(" - ").append(cycle.end2).append(" %|")
                        .append(cycle.mah2).append(" mAh");
            }
            // the last field of a text row is its colour: 0 keeps the theme's
            row.setText(false, text.append("|0").toString());
        } else if (item instanceof HistoryEntry && ((HistoryEntry) item).text == null) {
            // The history tabs' context menus read a sample row's time from its tag
            HistoryEntry entry = (HistoryEntry) item;
            row.setTag(entry.date.getTime());
            row.showMA = showMA;
            row.unitMilli = unitMilli;
            row.setHistory(entry, view.showPower);
        } else {
            // and take a text row (tag 0) for a marker's, whose id is the row's view id
            row.setTag(0L);
            if (item instanceof HistoryEntry) {
                row.setId(((HistoryEntry) item).endDate);
            }
            row.setText(false, item instanceof HistoryEntry ? ((HistoryEntry) item).text : String.valueOf(item));
        }
        return row;
    }
}
