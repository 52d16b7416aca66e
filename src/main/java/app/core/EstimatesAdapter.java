package app.core;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import ccc71.bmw.R;

/**
 * The estimates tab: the discharge times (cell standby, screen on, from the average rate, since
 * unplugged, from the current) and the charge times (AC, wireless, USB, since plugged, from the
 * current), each in seconds, shown as durations. While charging the charge group comes first.
 */
public final class EstimatesAdapter extends BaseExpandableListAdapter {
    private static final int[] DRAIN = { R.string.text_cell_standby, R.string.use_screen_on, R.string.text_using_average,
            R.string.menu_graph_view_since_unplugged, R.string.text_battery_mA };
    private static final int[] CHARGE = { R.string.text_ac_charge, R.string.battery_plugged_wireless, R.string.text_usb_charge,
            R.string.menu_graph_view_since_plugged, R.string.text_battery_mA };
    private static final int[] COLORS = { Color.TRANSPARENT, Color.TRANSPARENT, Color.BLUE, Color.RED, Color.GREEN };

    private final Context context;
    private final boolean charging;
    private final BatteryEstimate estimate;
    private final BatteryInfo info;
    private final long screenOnSeconds;
    private final long standbySeconds;

    public EstimatesAdapter(Context context, boolean charging, BatteryEstimate estimate, BatteryInfo info,
                            int[] classIds, long screenOnSeconds, long standbySeconds) {
        this.context = context;
        this.charging = charging;
        this.estimate = estimate;
        this.info = info;
        this.screenOnSeconds = screenOnSeconds;
        this.standbySeconds = standbySeconds;
    }

    /** The group shown at a position: 0 discharge, 1 charge. */
    private int group(int position) {
        return charging ? 1 - position : position;
    }

    private long seconds(int group, int row) {
        int level = info.level;
        if (group == 0) {
            switch (row) {
                case 0: return standbySeconds;
                case 1: return screenOnSeconds;
                case 2: return ListHelper.getEstimatedSeconds(estimate, 0, level);
                case 3: return estimate != null ? ListHelper.getDischargeEstimate(estimate, 0, level) : 0;
                default: return ListHelper.estimateRealtime(0, level, info.timeoutMs, info.currentNow);
            }
        }
        switch (row) {
            case 0: return ListHelper.getEstimatedSeconds(estimate, 1, level);
            case 1: return ListHelper.getEstimatedSeconds(estimate, 4, level);
            case 2: return ListHelper.getEstimatedSeconds(estimate, 2, level);
            case 3: return estimate != null ? ListHelper.getDischargeEstimate(estimate, info.plugged, level) : 0;
            default: return ListHelper.estimateRealtime(info.plugged != 0 ? info.plugged : 1, level, info.timeoutMs, info.currentNow);
        }
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 5;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group(groupPosition) == 0 ? R.string.text_avg_drain_times : R.string.text_avg_charge_times;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return seconds(group(groupPosition), childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return group(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return group(groupPosition) * 10 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.at_battery_estimates_group, parent, false);
        ((TextView) view.findViewById(R.id.estimate_title)).setText((Integer) getGroup(groupPosition));
        ((TextView) view.findViewById(R.id.estimate_data)).setText("");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.at_battery_estimates_item, parent, false);
        int group = group(groupPosition);
        ((TextView) view.findViewById(R.id.estimate_title)).setText(group == 0 ? DRAIN[childPosition] : CHARGE[childPosition]);
        ((TextView) view.findViewById(R.id.estimate_data1)).setText("");
        ((TextView) view.findViewById(R.id.estimate_data2)).setText(FormatUtils.formatDuration(seconds(group, childPosition)));
        view.findViewById(R.id.estimate_color).setBackgroundColor(COLORS[childPosition]);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
