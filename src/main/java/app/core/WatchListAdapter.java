/*
 * Adapts the watches list into list rows for WatchListFragment. getView inflates and themes a row
 * once, making the fragment the click listener of the row and its menu icon. On every call it then
 * rebinds the row's tags and fills in the condition summary, the alert description and the enabled
 * look. A null entry in watches is shown as the new-item placeholder row. The fragment is held
 * weakly, and once it is gone no row is built.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import ccc71.bmw.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

import lib3c.ui.fragments.AppFilterFragment;

public class WatchListAdapter extends BaseAdapter {
    /**
     * This is a weak reference, so the adapter alone does not keep the fragment reachable; getView
     * casts what it yields to WatchListFragment.
     */
    public WeakReference<AppFilterFragment> fragmentRef;
    /**
     * Entries may be null, and a null entry shows the placeholder; getCount and getItem read the
     * list directly, so it must be set before the list asks for rows.
     */
    public ArrayList<Watch> watches;
    /** The ids of the watches whose condition held when the monitor last saved them. */
    public HashSet<Long> activeAlarms;

    @Override
    public int getCount() {
        return watches.size();
    }

    @Override
    public Object getItem(int position) {
        return watches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the watch's own id, so it changes when watches move.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WatchListFragment fragment = (WatchListFragment) this.fragmentRef.get();
        Watch watch = watches.get(position);
        // With no fragment, a recycled row is returned unchanged; a blank view is made only when a
        // parent can supply a context, and with neither, null is returned.
        if (fragment == null) {
            if (convertView != null || parent == null) return convertView;
            return new View(parent.getContext());
        }
        Context context = fragment.getAppContext();
        ImageView menu;
        TextView tv_condition;
        ViewGroup layout;
        // Only a freshly inflated row gets the theme, the listeners and the text colors; a
        // recycled row kept them from its first pass, so the else branch only looks up the views.
        if (convertView == null) {
            layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.at_device_watcher_item, null, false);
            ThemeHelper.applyTheme(context, layout);
            layout.setOnClickListener(fragment);
            menu = (AppCompatImageView) layout.findViewById(R.id.menu);
            menu.setOnClickListener(fragment);
            tv_condition = layout.findViewById(R.id.tv_condition);
            // Enabled text uses the theme color; the empty state set matches every other state,
            // meaning disabled, and masks the alpha byte with 0x80, e.g. 0xFF202020 becomes
            // 0x80202020.
            ColorStateList states = new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{}},
                    new int[]{DisplayUtil.getTextColor(), DisplayUtil.getTextColor() & 0x80ffffff}
            );
            tv_condition.setTextColor(states);
        } else {
            layout = (ViewGroup) convertView;
            menu = (AppCompatImageView) layout.findViewById(R.id.menu);
            tv_condition = layout.findViewById(R.id.tv_condition);
        }
        // Tags are rebound on every call because a recycled row may now show another watch.
        // onClick and onCreateContextMenu read them into selectedWatch.
        layout.setTag(watch);
        menu.setTag(watch);
        LinearLayout ll_alarm = layout.findViewById(R.id.ll_alarm);
        TextView tv_alarm = layout.findViewById(R.id.tv_alarm);
        LinearLayout ll_profile = layout.findViewById(R.id.ll_profile);
        TextView tv_profile = layout.findViewById(R.id.tv_profile);
        LinearLayout ll_tasks = layout.findViewById(R.id.ll_tasks);
        TextView tv_tasks = layout.findViewById(R.id.tv_tasks);

        if (watch != null) {
            // Show the watch details instead of the new-item placeholder
            layout.findViewById(R.id.ll_new_item).setVisibility(View.GONE);
            layout.findViewById(R.id.ll_item).setVisibility(View.VISIBLE);

            // The tasks line here and the profile line below are always hidden, so only the alarm
            // line can show.
            ll_tasks.setVisibility(View.GONE);

            if (watch.condition != null) {
                tv_condition.setText(watch.condition.getSummary(context));
            } else {
                tv_condition.setText(context.getString(R.string.text_n_a));
            }

            ll_profile.setVisibility(View.GONE);

            if (watch.notification != null) {
                ll_alarm.setVisibility(View.VISIBLE);
                NotificationSettings alarm = watch.notification;
                // The audio text always comes first, followed by the LED and vibrate texts when
                // they are set, each ending in ", ".
                StringBuilder builder = new StringBuilder();
                if (alarm.ringtone != null) {
                    builder.append(context.getString(R.string.text_alarm_play_audio)).append(", ");
                } else {
                    builder.append(context.getString(R.string.text_alarm_no_audio)).append(", ");
                }
                if (alarm.led) {
                    builder.append(context.getString(R.string.text_alarm_led)).append(", ");
                }
                if (alarm.vibrate) {
                    builder.append(context.getString(R.string.text_alarm_vibrate)).append(", ");
                }
                // Drop the trailing separator
                if (builder.length() > 2) {
                    builder.delete(builder.length() - 2, builder.length());
                }
                tv_alarm.setText(builder.toString());
            } else {
                ll_alarm.setVisibility(View.GONE);
            }

            // Bit 0 of the flags marks the watch as enabled
            if ((watch.flags & 1) != 0) {
                // setEnabled selects a state in the color list above, so a disabled watch's texts
                // are drawn at half alpha.
                tv_profile.setEnabled(true);
                tv_alarm.setEnabled(true);
                tv_condition.setEnabled(true);
                tv_tasks.setEnabled(true);
            } else {
                tv_profile.setEnabled(false);
                tv_alarm.setEnabled(false);
                tv_condition.setEnabled(false);
                tv_tasks.setEnabled(false);
            }
        } else {
            // The item views keep whatever a recycled row last showed, but they stay hidden behind
            // the placeholder.
            layout.findViewById(R.id.ll_new_item).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.ll_item).setVisibility(View.GONE);
        }

        return layout;
    }
}
