package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

import ccc71.bmw.R;

/**
 * The rows of the watcher tab, one per watch: its condition, its ringtone, dimmed when the watch
 * is disabled (flags bit 0 clear) and marked when its condition holds now (id in activeAlarms).
 * Rows and their menu buttons carry the Watch as tag and report clicks to the fragment.
 */
public final class WatchListAdapter extends BaseAdapter {
    /** Weak, so the adapter does not keep a closed tab alive. */
    public WeakReference fragmentRef;
    public ArrayList<Watch> watches;
    public HashSet<Long> activeAlarms;

    @Override
    public int getCount() {
        return watches != null ? watches.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return watches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View.OnClickListener fragment = fragmentRef != null ? (View.OnClickListener) fragmentRef.get() : null;
        Context context = parent.getContext();
        View layout = convertView;
        if (layout == null) {
            layout = LayoutInflater.from(context).inflate(R.layout.at_device_watcher_item, parent, false);
            TextView condition = layout.findViewById(R.id.tv_condition);
            // disabled text keeps its colour at half alpha
            int color = DisplayUtil.getTextColor();
            condition.setTextColor(new ColorStateList(new int[][] { new int[] { android.R.attr.state_enabled }, new int[0] },
                    new int[] { color, color & 0x80ffffff }));
        }
        layout.setOnClickListener(fragment);
        View menu = layout.findViewById(R.id.menu);
        menu.setOnClickListener(fragment);
        Watch watch = watches.get(position);
        layout.setTag(watch);
        menu.setTag(watch);
        layout.findViewById(R.id.ll_new_item).setVisibility(watch == null ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.ll_item).setVisibility(watch == null ? View.GONE : View.VISIBLE);
        if (watch == null) return layout;

        TextView condition = layout.findViewById(R.id.tv_condition);
        TextView alarm = layout.findViewById(R.id.tv_alarm);
        condition.setText(watch.condition != null ? watch.condition.getSummary(context) : context.getString(R.string.text_n_a));
        NotificationSettings alert = watch.notification;
        layout.findViewById(R.id.ll_alarm).setVisibility(alert != null ? View.VISIBLE : View.GONE);
        if (alert != null) {
            // the ringtone played, by name
            alarm.setText(alert.ringtone != null ? android.net.Uri.parse(alert.ringtone).getLastPathSegment() : "");
        }
        layout.findViewById(R.id.ll_profile).setVisibility(View.GONE);
        layout.findViewById(R.id.ll_tasks).setVisibility(View.GONE);
        boolean enabled = (watch.flags & 1) != 0;
        condition.setEnabled(enabled);
        alarm.setEnabled(enabled);
        layout.setActivated(activeAlarms != null && activeAlarms.contains(watch.id));
        return layout;
    }
}
