/*
 * Shows per-app battery usage as an expandable list of app rows and their detail entries, built
 * from a BatteryStats2 snapshot that BatteryStatsTask2 loads in the background. On a rooted device
 * running KitKat or later, a forced refresh can lack both the BATTERY_STATS permission and
 * usage-stats access; refreshStats then binds to an external gather service, and
 * StatsMessageHandler assembles its reply into batteryStats before calling loadStats. StatsAdapter
 * turns each StatsItem into a group row, subtracts an optional reference snapshot, and scales
 * progress bars against a shared maximum. sinceMode, typeMode and savedStats are shared by the
 * drop-downs, the reset button and the adapter. Their choices persist in preferences that
 * setupViews reads back when the layout is rebuilt.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import lib3c.battery.at_gather_stats;
import lib3c.battery.utils.ccc71_bs_wl;
import lib3c.battery.utils.ccc71_bs_wl_details;
import lib3c.lib3c_2;
import lib3c.ui.install_helper.lib3c_install_helper;
import lib3c.ui.widgets.lib3c_button;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_expandable_list_view;
import lib3c.ui.widgets.lib3c_progress_bar;
import lib3c.ui.widgets.lib3c_text_view;

/**
 * Class for fragment for handling app usage.
 */
public class StatsFragment extends BatteryMonitorFragment implements Refreshable, View.OnClickListener, AdapterView.OnItemLongClickListener, lib3c_drop_down.OnItemSelectedListener {
    /**
     * Handles stats messages from {@link at_gather_stats}.
     */
    public static class StatsMessageHandler extends Handler {
        /**
         * Total byte count announced by a message with what 2; buffer is allocated to that size
         * and received counts the bytes copied so far, so chunk messages must arrive after the
         * announcement.
         */
        public int size;
        public byte[] buffer;
        public int received;
        public Context context;
        /**
         * Held weakly so a pending service reply does not keep a destroyed fragment alive; context
         * is kept separately so the unbind at the end of handleMessage still works after the
         * fragment is gone.
         */
        public WeakReference<StatsFragment> fragmentRef;
        /**
         * The binding released once the transfer is finished; refreshStats passes the
         * ServiceConnection object itself.
         */
        public ServiceConnection connection;

        /**
         * Constructor.
         *
         * @param connection the connection to unbind once stats have been received.
         */
        public StatsMessageHandler(ServiceConnection connection, StatsFragment fragment) {
            this.context = fragment.getFragmentContext();
            fragmentRef = new WeakReference<>(fragment);
            this.connection = connection;
        }

        @Override
        public void handleMessage(Message msg) {
            StatsFragment fragment;
            // Message codes: 1 carries the whole serialized stats under "stats", 2 announces a
            // size for a chunked transfer, 3 carries one chunk, and 4 reports that no stats could
            // be gathered. Every path that does not return early falls through to the unbind
            // below, unknown codes included.
            switch (msg.what) {
                case 1:
                    byte[] data = msg.getData().getByteArray("stats");
                    fragment = fragmentRef.get();
                    if (fragment != null) {
                        // A reply without the byte array is only logged; the service is still
                        // unbound afterwards.
                        if (data != null) {
                            // Replacing batteryStats before loadStats makes the background task
                            // rebuild the list from the service data instead of reading stats
                            // locally.
                            fragment.batteryStats = new BatteryStats2(context, data);
                            loadStats(fragment, false);
                        } else {
                            Log.e("3c.app.bm", "Could not retrieve stats from service");
                        }
                    }
                    break;
                case 2:
                    // Each announcement resets the counter and replaces the buffer, discarding any
                    // partial transfer that came before it.
                    size = msg.getData().getInt("size");
                    buffer = new byte[size];
                    received = 0;
                    // chunks follow, keep the service bound
                    return;
                case 3:
                    byte[] chunk = msg.getData().getByteArray("chunk");
                    // A chunk message without data skips parsing and ends the transfer with the
                    // unbind below.
                    if (chunk != null) {
                        // Chunks are appended in arrival order. Example: size 10000 sent as 4000,
                        // 4000 and 2000 bytes returns twice with the binding kept, then the third
                        // chunk completes the buffer, which is parsed and followed by the unbind.
                        for (byte value : chunk) {
                            buffer[received++] = value;
                        }
                        if (received != size) {
                            return;
                        }
                        fragment = fragmentRef.get();
                        if (fragment != null) {
                            fragment.batteryStats = new BatteryStats2(context, buffer);
                            loadStats(fragment, false);
                        }
                    }
                    break;
                case 4:
                    fragment = fragmentRef.get();
                    if (fragment != null) {
                        // The (context, null, 0L) form builds stats without service data, the same
                        // form onCreateView uses to probe local access.
                        fragment.batteryStats = new BatteryStats2(context, null, 0L);
                        loadStats(fragment, false);
                    }
                    break;
                default:
                    break;
            }
            // Reached after code 1, code 4, a completed chunk set, a null chunk or an unknown
            // code; only the early returns in cases 2 and 3 keep the service bound.
            context.unbindService(connection);
        }
    }

    /**
     * Stores a stat group.
     */
    public static class StatsItem {
        /**
         * Stats at load time; null marks the header row, which the adapter draws as column titles
         * plus totals from totalStats.
         */
        public ccc71_bs_wl current;
        /**
         * Optional older snapshot of the same app; when set, the adapter shows the difference
         * current minus reference instead of raw values.
         */
        public ccc71_bs_wl reference;
        public String packageName;
        public Drawable icon;
        /**
         * Text colour applied to every column of the group row.
         */
        public int color;
    }


    /**
     * Each StatsItem is a group row and its filtered detail entries are child rows; displayed
     * values are usage divided by 1000 and then by timeDivisor.
     */
    public static class StatsAdapter extends BaseExpandableAdapter implements View.OnLongClickListener, View.OnClickListener {
        public WeakReference<StatsFragment> fragmentRef;
        public ArrayList<StatsItem> groups;
        public HashMap<StatsItem, ArrayList<ccc71_bs_wl_details>> childrenByGroup = new HashMap<>();
        /**
         * Applied after the division by 1000, e.g. usage 4500 with timeDivisor 1.5 gives 3.0.
         */
        public double timeDivisor;
        /**
         * Passed to StringUtils.roundValue for all of its rounding arguments when values are shown
         * with two decimals.
         */
        public int multiplier;
        /**
         * Largest displayed value; progress bars are drawn as a percentage of it, so it is fixed
         * in the constructor before any row is bound.
         */
        public double maxValue;
        /**
         * Column widths in pixels shared by all group rows; they only grow, and growth is pushed
         * to rows already created through groupLayouts.
         */
        public int timeWidth;
        public int startsWidth;
        public int energyWidth;
        /**
         * Measures column text at the scaled size set at the end of the constructor, so widths
         * match what the rows draw.
         */
        public Paint measurePaint = new Paint();
        public ccc71_bs_wl totalStats;
        public boolean useIntegerValues;
        public float baseTextSize;
        /**
         * Inner row layouts of created group views, kept weakly so width changes can reach rows
         * already on screen without holding them after the list drops them.
         */
        public ArrayList<WeakReference<LinearLayout>> groupLayouts = new ArrayList<>();

        public StatsAdapter(StatsFragment fragment, ArrayList<StatsItem> groups, ccc71_bs_wl totalStats, int multiplier, double timeDivisor) {
            super(fragment.getFragmentContext());
            fragmentRef = new WeakReference<>(fragment);
            this.groups = groups;
            this.multiplier = multiplier;
            this.timeDivisor = timeDivisor;
            this.totalStats = totalStats;
            this.useIntegerValues = BatterySettings.isMahDisplay();
            this.baseTextSize = Prefs.getTextSize();
            // Group 0 is the header row with no current stats, so the first app entry after it
            // seeds the scale; child values below may still raise it. The mask follows typeMode: 3
            // sums both usages, bit 1 alone uses primary, otherwise secondary.
            if (this.groups.size() > 1) {
                ccc71_bs_wl maxGroup = this.groups.get(1).current;
                if ((fragment.typeMode & 3) == 3)
                    maxValue = (maxGroup.secondaryUsage + maxGroup.primaryUsage) / 1000.0 / this.timeDivisor;
                else if ((fragment.typeMode & 1) == 1)
                    maxValue = maxGroup.primaryUsage / 1000.0 / this.timeDivisor;
                else
                    maxValue = maxGroup.secondaryUsage / 1000.0 / this.timeDivisor;
            }

            for (StatsItem group : this.groups) {
                ArrayList<ccc71_bs_wl_details> children = new ArrayList<>();

                // process children
                ccc71_bs_wl stats = group.current;
                // The header row is skipped here, so it gets no child list and getChildrenCount
                // returns 0 for it.
                if (stats == null) continue;
                for (ccc71_bs_wl_details child : stats.details) {
                    // typeMode 1 keeps only primary details and 2 only secondary ones; 3 keeps
                    // both.
                    if (fragment.typeMode == 1 && !child.primary) continue;
                    if (fragment.typeMode == 2 && child.primary) continue;
                    // maxValue is raised before the zero check, so a detail can widen the scale
                    // even if it is filtered out afterwards.
                    double value = child.usage / 1000.0 / this.timeDivisor;
                    if (maxValue < value) maxValue = value;
                    // Drops entries whose scaled usage truncates to zero and that have no time,
                    // e.g. value 0.7 with time 0.
                    if ((long) value == 0 && child.time == 0) continue;
                    // A copy is changed so subtracting the reference leaves the loaded stats
                    // intact for later rebuilds.
                    ccc71_bs_wl_details copy = new ccc71_bs_wl_details(child.primary, child.name, child.time, child.count, child.usage);
                    if (group.reference != null) {
                        ccc71_bs_wl oldStats = group.reference;
                        for (ccc71_bs_wl_details oldChild : oldStats.details) {
                            if (fragment.typeMode == 1 && !oldChild.primary) continue;
                            if (fragment.typeMode == 2 && oldChild.primary) continue;
                            // Matches on name and primary flag and subtracts every match, e.g.
                            // current count 7 and usage 9000 minus old count 5 and usage 4000
                            // leaves 2 and 5000.
                            if (oldChild.name.equals(copy.name) && oldChild.primary == copy.primary) {
                                copy.count = copy.count - oldChild.count;
                                copy.usage = copy.usage - oldChild.usage;
                                copy.time = copy.time - oldChild.time;
                            }
                        }
                    }
                    // Kept when count, time or usage is still positive after subtraction; an entry
                    // unchanged since the reference is removed.
                    if (copy.count <= 0 && copy.time <= 0 && !(copy.usage > 0.0)) continue;
                    children.add(copy);
                }
                // Ordered by UsageComparator built with the same divisor as the displayed values.
                Collections.sort(children, new ccc71_bs_wl.UsageComparator(this.timeDivisor));

                // add to dictionary
                childrenByGroup.put(group, children);
            }

            // Paint sizes are in pixels, so the preference size is multiplied by scaledDensity,
            // e.g. 14 × 2.0 = 28.
            measurePaint.setTextSize(baseTextSize * fragment.getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null when the group has no child list, as for the header row.
            StatsItem key = groups.get(groupPosition);
            if (key != null) {
                ArrayList<ccc71_bs_wl_details> children = childrenByGroup.get(key);
                if (children != null)
                    return children.get(childPosition);
            }
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids come from the detail object's hash code.
            return getChild(groupPosition, childPosition).hashCode();
        }

        @Override
        @SuppressLint("DefaultLocale")
        public View getChildView(int groupPosition, int childPosition, View invalidConvertView, ViewGroup parent) {
            StatsFragment fragment = fragmentRef.get();
            // With the fragment gone there are no layout params or context, so the given view is
            // returned unchanged.
            if (fragment == null) return invalidConvertView;
            Context ctx = fragment.getFragmentContext();

            // get the view
            View convertView;
            TextView nameView;
            TextView timeView;
            TextView startsView;
            TextView energyView;
            ProgressBar progressView;

            StatsItem key = groups.get(groupPosition);
            ArrayList<ccc71_bs_wl_details> children = childrenByGroup.get(key);
            ccc71_bs_wl_details stats = null;
            if (children != null) stats = children.get(childPosition);

            // New child views are a vertical layout holding a row of name, time, starts and energy
            // text above a progress bar; the recycle branch reads them back by those child
            // indexes, so both branches must keep the same order.
            if (invalidConvertView == null) {
                LinearLayout ll;

                ll = new LinearLayout(ctx);
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

                LinearLayout ll2 = new LinearLayout(ctx);
                ll.addView(ll2, fragment.rowParams);

                nameView = new lib3c_text_view(ctx);
                nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // -1 repeats the marquee without limit; setSelected(true) lets a single-line name
                // that is too long scroll.
                nameView.setMarqueeRepeatLimit(-1);
                nameView.setLines(1);
                nameView.setHorizontallyScrolling(true);
                nameView.setSelected(true);
                nameView.setTextSize(baseTextSize);
                ll2.addView(nameView, fragment.nameParams);

                timeView = new lib3c_text_view(ctx);
                timeView.setGravity(Gravity.END);
                timeView.setTextSize(baseTextSize);
                ll2.addView(timeView, fragment.valueParams);

                startsView = new lib3c_text_view(ctx);
                startsView.setGravity(Gravity.END);
                startsView.setTextSize(baseTextSize);
                ll2.addView(startsView, fragment.valueParams);

                energyView = new lib3c_text_view(ctx);
                energyView.setGravity(Gravity.END);
                energyView.setTextSize(baseTextSize);
                ll2.addView(energyView, fragment.valueParams);

                // Child columns take the widths current when the view is created; they are not in
                // groupLayouts, so later growth reaches them only when the view is created again.
                timeView.setWidth(timeWidth);
                startsView.setWidth(startsWidth);
                energyView.setWidth(energyWidth);

                progressView = new lib3c_progress_bar(ctx, null);
                progressView.setMax(100);
                ll.addView(progressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                convertView = ll;
            }
            else {
                convertView = invalidConvertView;
                LinearLayout ll1 = (LinearLayout) convertView;
                LinearLayout ll2 = (LinearLayout) ll1.getChildAt(0);
                progressView = (lib3c_progress_bar) ll1.getChildAt(1);

                nameView = (TextView) ll2.getChildAt(0);
                timeView = (TextView) ll2.getChildAt(1);
                startsView = (TextView) ll2.getChildAt(2);
                energyView = (TextView) ll2.getChildAt(3);
            }

            if (stats == null) return invalidConvertView;

            nameView.setText(stats.name);
            // Same scaling as the constructor, e.g. usage 2500 with divisor 1.0 shows 2 in mAh
            // mode, where the cast truncates, or two decimals otherwise.
            double asum = stats.usage / 1000.0 / timeDivisor;
            StringUtils.setDurationText(stats.time, 1000L, timeView);
            startsView.setText(String.valueOf(stats.count));
            if (useIntegerValues) {
                energyView.setText(String.valueOf((long) asum));
            } else
                energyView.setText(String.format("%.02f", (long) StringUtils.roundValue((double) multiplier, (double) multiplier, asum * 10000.0, (double) multiplier) / 100.0f));

            // Primary details fill the secondary progress layer and the others the main layer, so
            // the two kinds draw on different layers; e.g. asum 3 with maxValue 12 gives 25. A
            // zero maxValue leaves the bar untouched instead of dividing by zero.
            if (maxValue != 0) {
                if (stats.primary)
                    progressView.setSecondaryProgress((int) (asum * 100.0 / maxValue));
                else
                    progressView.setProgress((int) (asum * 100.0 / maxValue));
            }

            // done
            convertView.setTag(stats);
            return convertView;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Same lookup as getChild, returning 0 for groups without a child list.
            StatsItem key = groups.get(groupPosition);
            if (key != null) {
                ArrayList<ccc71_bs_wl_details> children = childrenByGroup.get(key);
                if (children != null)
                    return children.size();
            }
            return 0;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group ids are their positions, so they change whenever the group list is rebuilt.
            return groupPosition;
        }

        @Override
        @SuppressLint({"DefaultLocale", "SetTextI18n"})
        public View getGroupView(int groupPosition, View invalidConvertView, ViewGroup parent) {
            // Group rows are a vertical layout holding an inner row of icon, name, time, starts
            // and energy above a progress bar; the recycle branch and the width updates both read
            // the inner row by child indexes 2, 3 and 4.
            LinearLayout ll1;
            LinearLayout ll2;

            StatsFragment fragment = fragmentRef.get();
            if (fragment == null) return invalidConvertView;
            Context ctx = fragment.getFragmentContext();
            StatsItem key = groups.get(groupPosition);

            // get the view
            View convertView;
            TextView nameView;
            TextView timeView;
            TextView startsView;
            TextView energyView;
            AppCompatImageView icon;
            ProgressBar progressBar;

            if (invalidConvertView == null) {
                ll1 = new LinearLayout(ctx);
                ll1.setOrientation(LinearLayout.VERTICAL);
                ll1.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

                // add the layout
                ll2 = new LinearLayout(ctx);
                // Only rows created here are registered; recycled views are already in the list.
                groupLayouts.add(new WeakReference<>(ll2));
                ll1.addView(ll2, fragment.rowParams);

                // create the icon
                icon = new AppCompatImageView(ctx);
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ll2.addView(icon, fragment.iconParams);

                // create the name
                nameView = new lib3c_text_view(ctx);
                nameView.setSingleLine();
                nameView.setEllipsize(TextUtils.TruncateAt.END);
                ll2.addView(nameView, fragment.nameParams);

                // add time place
                float txt_size = Prefs.getTextSize();
                timeView = new lib3c_text_view(ctx);
                timeView.setGravity(Gravity.END);
                timeView.setTextSize(txt_size);
                ll2.addView(timeView, fragment.valueParams);

                // add starts place
                startsView = new lib3c_text_view(ctx);
                startsView.setGravity(Gravity.END);
                startsView.setTextSize(txt_size);
                ll2.addView(startsView, fragment.valueParams);

                // For usage stats the starts column keeps its space but is invisible, so the other
                // columns stay aligned.
                if (fragment.batteryStats != null && fragment.batteryStats.isUsageStats())
                    startsView.setVisibility(View.INVISIBLE);

                // add energy place
                energyView = new lib3c_text_view(ctx);
                energyView.setGravity(Gravity.END);
                energyView.setTextSize(txt_size);
                ll2.addView(energyView, fragment.valueParams);

                // add progress bar
                progressBar = new lib3c_progress_bar(ctx, null);
                progressBar.setMax(100);
                ll1.addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                convertView = ll1;
            }
            else {
                convertView = invalidConvertView;
                ll1 = (LinearLayout) convertView;
                ll2 = (LinearLayout) ll1.getChildAt(0);
                progressBar = (lib3c_progress_bar) ll1.getChildAt(1);
                icon = (AppCompatImageView) ll2.getChildAt(0);
                nameView = (TextView) ll2.getChildAt(1);
                timeView = (TextView) ll2.getChildAt(2);
                startsView = (TextView) ll2.getChildAt(3);
                energyView = (TextView) ll2.getChildAt(4);
                // A recycled row is trimmed back to its inner row and progress bar if a third
                // child was added.
                if (ll1.getChildCount() > 2)
                    ll1.removeViewAt(2);
            }

            // fill the view
            if (groupPosition == 0) {
                // The first position, the header row, is drawn without background or padding.
                ll1.setBackground(null);
                ll1.setPadding(0, 0, 0, 0);
            }

            ccc71_bs_wl stats = key.current;

            if (stats != null) {
                // App rows show the resolved name at the base size; the header below uses 0.8 of
                // it and hides its bar.
                nameView.setText(stats.name);
                nameView.setTextSize(baseTextSize);
                nameView.setTextColor(key.color);

                progressBar.setVisibility(View.VISIBLE);
            }
            else {
                // header row
                nameView.setText(ctx.getString(StringIds.text_name) + " (" + (getGroupCount() - 1) + ")");
                nameView.setTextSize(baseTextSize * 0.8f);
                nameView.setTextColor(key.color);

                progressBar.setVisibility(View.GONE);
            }

            long msec;
            double asum;
            double primaryUsage;
            double secondaryUsage;
            int starts;
            int starts2;
            // With a reference the row shows differences since that snapshot, otherwise the
            // current raw values.
            if (key.current != null) {
                long secondaryTime;
                long extraTime;
                // differences to the reference stats, if any
                if (key.reference != null) {
                    starts = key.current.primaryCount - key.reference.primaryCount;
                    starts2 = key.current.secondaryCount - key.reference.secondaryCount;
                    secondaryTime = key.current.secondaryTime - key.reference.secondaryTime;
                    msec = key.current.primaryTime - key.reference.primaryTime;
                    extraTime = key.current.extraTime - key.reference.extraTime;
                    secondaryUsage = (key.current.secondaryUsage - key.reference.secondaryUsage) / 1000.0 / timeDivisor;
                    asum = (key.current.primaryUsage - key.reference.primaryUsage) / 1000.0 / timeDivisor;
                }
                else {
                    starts = key.current.primaryCount;
                    starts2 = key.current.secondaryCount;
                    secondaryTime = key.current.secondaryTime;
                    msec = key.current.primaryTime;
                    extraTime = key.current.extraTime;
                    secondaryUsage = key.current.secondaryUsage / 1000.0 / timeDivisor;
                    asum = key.current.primaryUsage / 1000.0 / timeDivisor;
                }

                // Mode 3 adds secondary, extra and primary time and sums both usages, keeping the
                // primary part in primaryUsage; e.g. primary 2.0 and secondary 1.5 give 3.5. Bit 1
                // alone keeps primary values; otherwise time is secondary plus extra and energy is
                // the secondary usage.
                if ((fragment.typeMode & 3) == 3) {
                    msec = secondaryTime + extraTime + msec;
                    primaryUsage = asum;
                    asum = secondaryUsage + asum;
                }
                else if ((fragment.typeMode & 1) == 1) {
                    primaryUsage = asum;
                }
                else {
                    msec = secondaryTime + extraTime;
                    primaryUsage = asum;
                    asum = secondaryUsage;
                }
            }
            else {
                // The header row shows totals from totalStats by the same mode rule, with no time
                // or starts.
                if ((fragment.typeMode & 3) == 3) {
                    asum = (totalStats.secondaryUsage + totalStats.primaryUsage) / 1000.0 / timeDivisor;
                }
                else if ((fragment.typeMode & 1) == 1) {
                    asum = totalStats.primaryUsage / 1000.0 / timeDivisor;
                }
                else {
                    asum = totalStats.secondaryUsage / 1000.0 / timeDivisor;
                }
                starts = 0;
                starts2 = 0;
                primaryUsage = 0.0;
                secondaryUsage = 0.0;
                msec = 0;
            }

            // Clamps values that went negative, e.g. when the reference has higher counts than the
            // current stats, so no negative numbers are shown.
            if (msec < 0) msec = 0;
            if (asum < 0) asum = 0;
            if (starts < 0) starts = 0;
            if (starts2 < 0) starts2 = 0;

            if (key.current != null) {
                StringUtils.setDurationText(msec, 1000L, timeView);
                timeView.setTextSize(baseTextSize);
            } else {
                timeView.setText(StringIds.text_time);
                timeView.setTextSize(baseTextSize * 0.8f);
            }
            timeView.setTextColor(key.color);
            // Width is the measured text plus 5 px, e.g. 40.3 becomes 45; when that exceeds
            // timeWidth the column widens and stored rows are updated through child index 2.
            float widthForMsec = measurePaint.measureText(timeView.getText().toString()) + 5;
            if (widthForMsec > timeWidth) {
                timeWidth = (int) widthForMsec;
                int i = 0, max = groupLayouts.size() - 1;
                while (i < max) {
                    LinearLayout group = groupLayouts.get(i).get();
                    if (group != null) {
                        TextView timeView2 = (TextView) group.getChildAt(2);
                        timeView2.setWidth(timeWidth);
                        group.requestLayout();
                    }
                    i++;
                }
            }
            timeView.setWidth(timeWidth);

            if (key.current != null) {
                if ((fragment.typeMode & 3) == 3) {
                    // Starts follow the mode: 3 sums both counts, 1 shows primary starts, 2 shows
                    // secondary starts.
                    startsView.setText(String.valueOf(starts2 + starts));
                } else if ((fragment.typeMode & 1) == 1) {
                    startsView.setText(String.valueOf(starts));
                } else {
                    startsView.setText(String.valueOf(starts2));
                }
                startsView.setTextSize(baseTextSize);
            }
            else {
                startsView.setText(StringIds.text_stats_starts);
                startsView.setTextSize(baseTextSize * 0.8f);
            }
            startsView.setTextColor(key.color);
            // Same growth rule as the time column, applied through child index 3.
            float widthForStarts = measurePaint.measureText(startsView.getText().toString()) + 5;
            if (widthForStarts > startsWidth) {
                startsWidth = (int) widthForStarts;
                int i = 0, max = groupLayouts.size() - 1;
                while (i < max) {
                    LinearLayout group = groupLayouts.get(i).get();
                    if (group != null) {
                        TextView startsView2 = (TextView) group.getChildAt(3);
                        startsView2.setWidth(startsWidth);
                        group.requestLayout();
                    }
                    i++;
                }
            }
            startsView.setWidth(startsWidth);

            // A zero energy value leaves the cell blank.
            if (asum != 0) {
                if (useIntegerValues) {
                    if (key.current != null) {
                        // In mAh mode app rows show the truncated whole number, blank when it
                        // truncates to 0 as with 0.8, while the header row appends an "mAh" unit
                        // through appendValueText.
                        long rounded = (long) asum;
                        if (rounded != 0)
                            energyView.setText(String.valueOf(rounded));
                        else
                            energyView.setText("");
                    }
                    else {
                        StringUtils.appendValueText(new StringBuilder(), (long) asum, "mAh", energyView);
                    }
                }
                else {
                    // Otherwise the value is multiplied by 10000 and rounded through roundValue
                    // with multiplier, then shown divided by 100 with two decimals; a rounded 0
                    // blanks app rows, while the header is formatted by ValueFormatter.
                    long asumAsInt = (long) StringUtils.roundValue((double) multiplier, (double) multiplier, asum * 10000.0, (double) multiplier);
                    if (key.current != null) {
                        if (asumAsInt != 0)
                            energyView.setText(String.format("%.02f", (float) asumAsInt / 100.0f));
                        else
                            energyView.setText("");
                    }
                    else {
                        energyView.setText(ValueFormatter.formatValue(asumAsInt));
                    }
                }
            }
            else {
                energyView.setText("");
            }

            if (key.current != null) {
                energyView.setTextSize(baseTextSize);
            }
            else {
                energyView.setTextSize(baseTextSize * 0.8f);
            }
            energyView.setTextColor(key.color);
            // Same growth rule as the other columns, applied through child index 4.
            float widthForAsum = measurePaint.measureText(energyView.getText().toString()) + 5;
            if (widthForAsum > energyWidth) {
                energyWidth = (int) widthForAsum;
                int i = 0, max = groupLayouts.size() - 1;
                while (i < max) {
                    LinearLayout group = groupLayouts.get(i).get();
                    if (group != null) {
                        TextView energyView2 = (TextView) group.getChildAt(4);
                        int finalWidth = energyWidth;
                        // the header row has no icon, so it also takes the icon's width
                        if (i == 0)
                            finalWidth += fragment.iconSize + fragment.iconParams.leftMargin + fragment.iconParams.rightMargin;
                        energyView2.setWidth(finalWidth);
                        group.requestLayout();
                    }
                    i++;
                }
            }
            energyView.setWidth(energyWidth);

            // Set on every bind so a recycled view does not keep the previous row's icon.
            icon.setImageDrawable(key.icon);

            if (maxValue != 0) {
                // In mode 3 the main layer shows secondary usage and the secondary layer the
                // total, e.g. 1.5 of 3.5 with maxValue 7 gives 21 and 50; mode 1 shows primary
                // usage and mode 2 shows asum, which then holds secondary usage.
                if ((fragment.typeMode & 3) == 3) {
                    progressBar.setProgress((int) (secondaryUsage * 100.0 / maxValue));
                    progressBar.setSecondaryProgress((int) (asum * 100.0 / maxValue));
                } else if ((fragment.typeMode & 1) == 1) {
                    progressBar.setProgress((int) (primaryUsage * 100.0 / maxValue));
                } else {
                    progressBar.setProgress((int) (asum * 100.0 / maxValue));
                }
            }

            // done
            convertView.setTag(key);
            return convertView;
        }

        @Override
        public boolean onLongClick(View v) {
            // The tag is the StatsItem set by getGroupView; rows without a package name are not
            // shared.
            StatsItem item = (StatsItem) v.getTag();
            if (item != null) {
                Fragment fragment = fragmentRef.get();
                if (fragment != null) {
                    if (fragment.getActivity() == null) return false;

                    // share
                    if (item.packageName == null) return false;
                    ShareBuilder builder = new ShareBuilder();
                    // The share text is built from the displayed name and the package name.
                    builder.name = item.current.name;
                    builder.packageName = item.packageName;
                    UiUtils.share(this, builder.toString(), true);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onClick(View v) {
        }

    }

    public BatteryEstimate statsProvider;
    public PastStatsDialog detailsDialog;
    /**
     * statsSinceKey stores the since drop-down position and statsTypeKey the usage-type position,
     * not the derived modes.
     */
    public final String statsTypeKey = "ui.stats.type";
    public final String statsSinceKey = "ui.stats.since";
    /**
     * 0, StatsConstants.STATS_CURRENT, or -1 meaning values are shown relative to savedStats.
     */
    public int sinceMode = 0;
    /**
     * Bit mask read by the adapter: 1 primary only, 2 secondary only, 3 both; usage-type positions
     * 0, 1 and 2 map to 1, 2 and 3.
     */
    public int typeMode = 1;
    /**
     * Set while the permission-missing layout is shown; onShown then skips refreshing.
     */
    public boolean kitkatDisabled = false;
    public float rowTextSize = 0.0f;
    public int iconSize;
    /**
     * Compared with StringUtils.now() in onShown and refreshIfStale; setting it to 0 makes the
     * next check reload.
     */
    public long lastRefreshTime;
    /**
     * Layout params shared by every adapter row, so changes made in setupViews apply to rows built
     * afterwards.
     */
    public LinearLayout.LayoutParams iconParams;
    public LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    public LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
    public LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    public LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    /**
     * The stats currently shown; savedStats is the snapshot that the since-saved mode subtracts
     * and that saveStatsRefs writes to disk.
     */
    public BatteryStats2 batteryStats;
    /**
     * Divided by 1000 and by timeScale to give the duration passed to the details dialog.
     */
    public double totalMillis;
    public long totalDuration;
    public double timeScale = 1.0;
    public BatteryStats2 savedStats;

    /**
     * Merges the new stats into the list, naming each entry and combining entries with the same uid or name.
     */
    public static void mergeStats(StatsFragment fragment, ArrayList<ccc71_bs_wl> list, ArrayList<ccc71_bs_wl> newStats) {
        // Reads fragment.batteryStats for every entry, so it must be set; list is changed in place
        // and the names of newStats entries are rewritten.
        for (int i = 0; i < newStats.size(); i++) {
            ccc71_bs_wl stats = newStats.get(i);
            String name;
            // Usage-stats entries keep their own name; others take the app name, prefer a
            // non-empty label from appInfo, and fall back to the raw name when the result is null,
            // the uid as text, or "UID".
            if (fragment.batteryStats.isUsageStats()) {
                name = stats.name;
            }
            else {
                name = stats.getAppName(fragment.getFragmentContext());
                AppInfo info = stats.appInfo;
                String label;
                if (info != null)
                    label = info.label;
                else
                    label = name;
                if (label != null && label.length() != 0)
                    name = label;
                if (name == null || name.equals(String.valueOf(stats.uid)) || name.equals("UID"))
                    name = stats.name;
            }
            if (name != null) {
                // Everything from the first '/' is cut, e.g. "com.example/.Service" becomes
                // "com.example"; with no name it becomes "unknown-uid-" plus the uid, e.g.
                // "unknown-uid-10123".
                int slash = name.indexOf('/');
                if (slash != -1)
                    name = name.substring(0, slash);
            }
            else {
                name = "unknown-uid-" + stats.uid;
            }
            stats.name = name;
            for (int j = 0; j < list.size(); j++) {
                ccc71_bs_wl existing = list.get(j);
                // The first existing entry with the same uid or the same final name absorbs this
                // one, so entries sharing a uid or name collapse into one row; unmatched entries
                // are appended.
                if (stats.uid == existing.uid || stats.name.equals(existing.name)) {
                    existing.merge(stats);
                    stats = null;
                    break;
                }
            }
            if (stats != null)
                list.add(stats);
        }
    }

    public static void loadStats(StatsFragment fragment, boolean forceRefresh) {
        // Used by StatsMessageHandler once service data is in batteryStats; the task is tracked in
        // the fragment's tasks list like those started by refreshStats.
        BackgroundTask<Void, Void, Void> task = new BatteryStatsTask2(fragment, forceRefresh).execute(new Void[0]);
        fragment.tasks.add(task);
    }

    @Override
    public void onShown() {
        super.onShown();
        // The disabled layout has no stat table, so no refresh is attempted.
        if (kitkatDisabled)
            return;
        long current = StringUtils.now();
        // Reloads when more than 60000 has passed on the StringUtils.now() clock or nothing is
        // loaded yet; shown again 30000 later, the current rows are kept.
        if (current - lastRefreshTime > 60000 || batteryStats == null) {
            lastRefreshTime = current;
            updateStatRows();
            refreshStats(true);
        }
    }

    @Override
    public void onVisibilityChanged() {
        // A visibility change redraws from the loaded stats without forcing a fresh read.
        refreshStats(false);
    }

    @Override
    public void refreshIfStale() {
        // Same staleness rule as onShown but without updating the row layout.
        long current = StringUtils.now();
        if (current - lastRefreshTime > 60000 || batteryStats == null) {
            lastRefreshTime = current;
            refreshStats(true);
        }
    }

    /**
     * Create and populate the statistics view/fragment.
     *
     * @param inflater the layout inflater.
     * @param container the parent view.
     * @param savedInstanceState the saved state.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // check we got the right permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getFragmentContext().checkCallingOrSelfPermission("android.permission.BATTERY_STATS") == PackageManager.PERMISSION_DENIED) {
            // With BATTERY_STATS denied, checks off the main thread whether a root helper is
            // installed and whether stats are still readable; only when both fail does the
            // disabled layout replace the normal one. The probe result stays in batteryStats for
            // later checks.
            new BackgroundTask(10) {
                public boolean helperAvailable;

                @Override
                public Object doInBackground(Object[] params) {
                    helperAvailable = lib3c_2.rooted && lib3c_install_helper.isInstalled();
                    batteryStats = new BatteryStats2(getFragmentContext(), null, 0L);
                    return null;
                }

                @Override
                public void onPostExecute(Object result) {
                    if (!batteryStats.isValid() && !helperAvailable) {
                        showKitkatDisabled();
                    }
                }
            }.execute(new Void[0]);
        }

        // Zero makes the first onShown reload.
        lastRefreshTime = 0;
        setupViews(inflater, container);

        return rootView;
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 is the request code onClick uses for the install helper; any non-cancelled result
        // with the helper installed counts as success.
        if (requestCode == 1001) {
            if (resultCode != 0 && lib3c_install_helper.isInstalled()) {
                // A "reboot" action shows a dialog offering a reboot through RebootClickListener
                // and returns without reloading.
                if (data != null && "reboot".equals(data.getAction())) {
                    ThemedAlertDialogBuilder builder = UiUtils.createDialogBuilder(getActivity());

                    builder.setMessage(StringIds.text_all_succeeded_reboot);
                    builder.setIcon(LabelIds.clear);
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setNegativeButton(StringIds.easy_reboot_title, new RebootClickListener(this));
                    builder.show();
                    return;
                }
                // Rebuilding the layout replaces the disabled layout before the forced reload.
                setupViews(null, null);
                refreshStats(true);
            }
            else if (resultCode == 0 && lib3c_install_helper.isInstalled()) {
                lib3c_install_helper.handleCancel(getActivity());
            }
        }
        else if (requestCode == 100 && resultCode != 0 && data != null) {
            String action = data.getAction();
            if ("uninstall".equals(action) || "reset".equals(action) || "move".equals(action) || "backup".equals(action)) {
                if (isClosing()) return;

                refreshStats(false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflates for the new configuration and forces a fresh load; resetting lastRefreshTime
        // also makes the next onShown reload.
        setupViews(null, null);
        updateStatRows();
        lastRefreshTime = 0;
        refreshStats(true);

        // restore the details dialog, if visible
        if (detailsDialog != null && detailsDialog.isShowing()) {
            detailsDialog.dismiss();
            showDetailsDialog();
        }
    }

    /**
     * Button click handler.
     *
     * @param v the view.
     */
    @Override
    public void onClick(final View v) {
        // pass-thru button
        if (v.getId() == ViewIds.battery_pt || v.getId() == ViewIds.screen_on_pt || v.getId() == ViewIds.wifi_on_pt || v.getId() == ViewIds.bt_on_pt) {

            // Any of the four pass-through buttons toggles between whole mAh and decimal display
            // and redraws from the loaded stats.
            BatterySettings.setMahDisplay(!BatterySettings.isMahDisplay());
            refreshStats(false);
        }
        else if (v.getId() == ViewIds.button_reset) {
            // reset button
            final AppCompatImageButton button = (AppCompatImageButton) v;
            // With a snapshot, the button clears it, deletes the stored file and moves the since
            // selection back to position 0 when it pointed at the saved entry: position 2, or 1
            // for usage stats.
            if (savedStats != null) {
                savedStats = null;
                updateResetButton(button);
                saveStatsRefs();
                // reset button: refresh selection
                lib3c_drop_down type_button = (lib3c_drop_down) rootView.findViewById(ViewIds.stat_type);
                if (type_button.getSelected() == 2) {
                    // reset to current
                    type_button.setSelected(0);
                    sinceMode = 0;
                }
                else if (batteryStats != null && batteryStats.isUsageStats() && type_button.getSelected() == 1) {
                    // reset to current
                    type_button.setSelected(0);
                    sinceMode = 0;
                }
                refreshStats(true);
                // Stored position 0 makes setupViews restore sinceMode 0.
                Prefs.putInt(statsSinceKey, 0);
            }
            else {
                // set button: set saved stats
                lib3c_drop_down type_button = (lib3c_drop_down) rootView.findViewById(ViewIds.stat_type);
                // Without a snapshot, the current stats become it and the last since entry is
                // selected; the stored position is 1 for usage stats or 2 otherwise, both of which
                // setupViews maps back to sinceMode -1.
                if (type_button != null) {
                    // select the last item in the list
                    int count = type_button.getEntries().length;
                    type_button.setSelected(count - 1);
                }
                savedStats = batteryStats;
                saveStatsRefs();
                sinceMode = -1;
                if (Prefs.isLightTheme())
                    button.setImageResource(LabelIds.navigation_cancel_light);
                else
                    button.setImageResource(LabelIds.navigation_cancel);
                refreshStats(true);
                if (batteryStats != null && batteryStats.isUsageStats())
                    Prefs.putInt(statsSinceKey, 1);
                else
                    Prefs.putInt(statsSinceKey, 2);
            }
        }
        else if (v.getId() == ViewIds.button_install) {
            // install button
            try {
                // Opens the install helper with request code 1001, handled in onActivityResult; a
                // failure to start it is ignored.
                Intent install_intent = new Intent(getFragmentContext(), lib3c_install_helper.class);
                install_intent.putExtra("ccc71.at.APK_INSTALL", true);
                install_intent.putExtra("ccc71.at.apk.install.stats", true);
                startActivityForResult(install_intent, 1001);
            }
            catch (Exception ignored) {
            }
        }
        else if (v.getId() == ViewIds.stat_row_3) {
            // details button
            showDetailsDialog();
        }
        else if (v.getId() == ViewIds.stat_row_1 || v.getId() == ViewIds.stat_row_2 || v.getId() == ViewIds.stat_row_4 || v.getId() == ViewIds.stat_row_5 ||
                v.getId() == ViewIds.up_down_arrow1) {
            // Stores true when row 2 is currently hidden, so each click toggles the detail rows;
            // updateStatRows applies the new value.
            Prefs.putBoolean("uiStatsDetails", rootView.findViewById(ViewIds.stat_row_2).getVisibility() != View.VISIBLE);
            updateStatRows();
        }
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // get group
        StatsItem item = (StatsItem) view.getTag();
        if (item == null) return false;
        if (item.packageName == null) return false;

        // share
        ShareBuilder builder = new ShareBuilder();
        builder.name = item.current.name;
        builder.packageName = item.packageName;
        UiUtils.share(this, builder.toString(), true);

        return true;
    }

    @Override
    public String getHelpUrl() {
        return "https://vendor.example/android/?q=node/573";
    }

    private void setupViews(LayoutInflater inflater, ViewGroup container) {
        // With an inflater and container a fresh root is built; otherwise the existing root is
        // re-inflated, as after a configuration change or an install-helper result.
        if (inflater != null && container != null)
            createLayout(inflater, container, LayoutRes.at_past_stats);
        else
            inflateLayout(LayoutRes.at_past_stats);

        // The normal layout is back, so refreshes are allowed again.
        kitkatDisabled = false;

        // adjust to screen size for bitmap buttons
        final float scale = getResources().getDisplayMetrics().density;
        // Icon side follows the text size preference, e.g. text 12 at density 2.0 gives (12 + 6) ×
        // 2 = 36 px, with 3 dp margins.
        iconSize = (int) ((Prefs.getTextSize() + 6.0f) * scale);
        iconParams = new TableRow.LayoutParams(iconSize, iconSize);
        iconParams.setMargins((int) (3.0f * scale), (int) (3.0f * scale), (int) (3.0f * scale), (int) (3.0f * scale));
        iconParams.gravity = Gravity.CENTER;

        // Small screens get narrower bar and value margins than other screens.
        if (UiUtils.isSmallScreen(getFragmentContext())) {
            barParams.setMargins((int) (5.0f * scale), (int) (1.0f * scale), (int) (1.0f * scale), (int) (1.0f * scale));
            valueParams.setMargins((int) (2.0f * scale), 0, (int) (2.0f * scale), 0);
        }
        else {
            barParams.setMargins((int) (20.0f * scale), (int) (5.0f * scale), (int) (5.0f * scale), (int) (5.0f * scale));
            valueParams.setMargins((int) (5.0f * scale), 0, (int) (5.0f * scale), 0);
        }

        valueParams.gravity = Gravity.CENTER_VERTICAL;
        nameParams.gravity = Gravity.CENTER_VERTICAL;
        // Row margins are raw pixels and are not scaled by density.
        rowParams.rightMargin = 5;
        rowParams.leftMargin = 0;

        // Maps the stored since position to sinceMode: 0 to 0, 1 to -1 for usage stats (where
        // position 1 is since-saved) or STATS_CURRENT otherwise, 2 to -1; other values leave
        // sinceMode unchanged.
        int savedSinceMode = Prefs.getInt(statsSinceKey, 0);
        switch (savedSinceMode) {
            case 0:
                sinceMode = 0;
                break;
            case 1:
                if (batteryStats != null && batteryStats.isUsageStats())
                    sinceMode = -1;
                else
                    sinceMode = StatsConstants.STATS_CURRENT;
                break;
            case 2:
                sinceMode = -1;
                break;
            default:
                break;
        }

        // Stored usage-type positions 0, 1 and 2 become typeMode 1, 2 and 3; unknown values fall
        // back to 1.
        int savedTypeMode = Prefs.getInt(statsTypeKey, 1);
        switch (savedTypeMode) {
            case 1:
                typeMode = 2;
                break;
            case 2:
                typeMode = 3;
                break;
            default:
                typeMode = 1;
                break;
        }

        // The reset button shows the cancel icon while a snapshot-relative mode is active and the
        // accept icon otherwise.
        AppCompatImageButton button = (AppCompatImageButton) rootView.findViewById(ViewIds.button_reset);
        if (button != null) {
            button.setOnClickListener(this);
            if (sinceMode == -1) {
                if (Prefs.isLightTheme())
                    button.setImageResource(LabelIds.navigation_cancel_light);
                else
                    button.setImageResource(LabelIds.navigation_cancel);
            }
            else {
                if (Prefs.isLightTheme())
                    button.setImageResource(LabelIds.ic_action_accept_light);
                else
                    button.setImageResource(LabelIds.ic_action_accept);
            }
        }

        lib3c_drop_down stat_type = (lib3c_drop_down) rootView.findViewById(ViewIds.stat_type);
        if (stat_type != null) {
            // The since list depends on the stats source: usage stats use one of two usage lists,
            // others the standard list; the stored position is restored into it.
            if (batteryStats != null && batteryStats.isUsageStats()) {
                if (Prefs.isUsageFullAvailable(getFragmentContext())) {
                    stat_type.setEntries(getResources().getStringArray(ArrayResourceIds.stats_types_entries_usage_full));
                    stat_type.setSelected(savedSinceMode);
                }
                else {
                    stat_type.setEntries(getResources().getStringArray(ArrayResourceIds.stats_types_entries_usage));
                    if (savedSinceMode <= 1) // no saved entry in this list
                        stat_type.setSelected(savedSinceMode);
                }
            }
            else {
                stat_type.setEntries(getResources().getStringArray(ArrayResourceIds.stats_types_entries));
                stat_type.setSelected(savedSinceMode);
            }
            stat_type.setOnItemSelectedListener(this);
        }

        stat_type = (lib3c_drop_down) rootView.findViewById(ViewIds.usage_type);
        if (stat_type != null) {
            stat_type.setEntries(getResources().getStringArray(ArrayResourceIds.usage_types_entries));
            // Usage stats offer no usage-type choice, so the drop-down is fixed at position 1,
            // disabled and hidden.
            if (batteryStats != null && batteryStats.isUsageStats()) {
                stat_type.setSelected(1);
                stat_type.setEnabled(false);
                stat_type.setVisibility(View.GONE);
            }
            else {
                stat_type.setSelected(savedTypeMode);
                stat_type.setOnItemSelectedListener(new DropDownListener(this));
            }
        }
    }

    private void showDetailsDialog() {
        // Without loaded stats there is nothing to show.
        if (batteryStats == null) return;

        // The snapshot is passed only in since-saved mode, so the dialog shows differences only
        // then.
        detailsDialog = new PastStatsDialog(getActivity(), batteryStats, sinceMode == -1 ? savedStats : null, totalMillis / 1000.0 / timeScale, sinceMode);
        detailsDialog.show();
        detailsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Captures the dialog this listener belongs to, so dismissing an older dialog after a
            // newer one was shown keeps the newer reference.
            public PastStatsDialog shownDialog = detailsDialog;

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (shownDialog == detailsDialog)
                    detailsDialog = null;
            }
        });
    }

    private void updateStatRows() {
        // Any exception while finding or updating the rows is swallowed, leaving the rows as they
        // were.
        try {
            View row1 = rootView.findViewById(ViewIds.stat_row_1);
            View row2 = rootView.findViewById(ViewIds.stat_row_2);
            View row3 = rootView.findViewById(ViewIds.stat_row_3);
            View row4 = rootView.findViewById(ViewIds.stat_row_4);
            View row5 = rootView.findViewById(ViewIds.stat_row_5);
            if (row2 == null || row1 == null) return;

            AppCompatImageView expander = (AppCompatImageView) rootView.findViewById(ViewIds.up_down_arrow1);

            // Usage stats get a reduced view: no usage-type drop-down, detail rows, expander,
            // chart or consumed panel.
            boolean estimated = batteryStats != null && batteryStats.isUsageStats();

            Button button = (lib3c_drop_down) rootView.findViewById(ViewIds.usage_type);
            if (estimated)
                button.setVisibility(View.GONE);

            // Detail rows follow the "uiStatsDetails" preference, shown by default; row 5 is
            // hidden in both branches.
            if (!estimated && Prefs.getBoolean("uiStatsDetails", true)) {
                row2.setVisibility(View.VISIBLE);
                row3.setVisibility(View.VISIBLE);
                row4.setVisibility(View.VISIBLE);
                row5.setVisibility(View.GONE);
                if (Prefs.isLightTheme())
                    expander.setImageResource(LabelIds.ic_selector_expanded_light);
                else
                    expander.setImageResource(LabelIds.ic_selector_expanded);
                expander.setContentDescription(getString(StringIds.text_hide_item));
            }
            else {
                row2.setVisibility(View.GONE);
                row3.setVisibility(View.GONE);
                row4.setVisibility(View.GONE);
                row5.setVisibility(View.GONE);
                if (estimated) {
                    expander.setVisibility(View.GONE);
                }
                else {
                    if (Prefs.isLightTheme())
                        expander.setImageResource(LabelIds.ic_selector_collapsed_light);
                    else
                        expander.setImageResource(LabelIds.ic_selector_collapsed);
                    expander.setContentDescription(getString(StringIds.show));
                }

            }

            // Click listeners are attached only for battery stats, so rows in the usage-stats view
            // do not toggle details.
            if (!estimated) {
                row1.setOnClickListener(this);
                row2.setOnClickListener(this);
                row3.setOnClickListener(this);
                row4.setOnClickListener(this);
                row5.setOnClickListener(this);
                expander.setOnClickListener(this);

                AppCompatImageView sel1 = (AppCompatImageView) rootView.findViewById(ViewIds.up_down_screen_arrow1);
                if (Prefs.isLightTheme())
                    sel1.setImageResource(LabelIds.action_search_light);
                else
                    sel1.setImageResource(LabelIds.action_search);
            }
            else {
                rootView.findViewById(ViewIds.circle_chart).setVisibility(View.GONE);
                Prefs.getInt(statsSinceKey, 0);
                rootView.findViewById(ViewIds.battery_consumed).setVisibility(View.GONE);
            }

            row2.getParent().requestLayout();
            rootView.findViewById(ViewIds.circle_chart).requestLayout();
            rootView.findViewById(ViewIds.stats_details).requestLayout();
        }
        catch (Exception ignored) {
        }
    }

    private void refreshStats(boolean forceRefresh) {
        // Before the views exist there is nothing to refresh.
        if (rootView == null) return;

        View progress = rootView.findViewById(ViewIds.progress_indicator);
        if (progress != null) progress.setVisibility(View.VISIBLE);
        View statTable = rootView.findViewById(ViewIds.stat_table);
        // The old adapter is detached so stale rows are not shown while the progress indicator
        // runs.
        if (statTable != null) ((lib3c_expandable_list_view) statTable).setAdapter((ExpandableListAdapter) null);

        // Only a forced refresh with missing or invalid stats and neither BATTERY_STATS nor usage
        // access tries the service, and only on rooted KitKat or later; otherwise the normal task
        // runs.
        if (forceRefresh) {
            if (batteryStats == null || !batteryStats.isValid()) {
                if (getFragmentContext().checkCallingOrSelfPermission("android.permission.BATTERY_STATS") == PackageManager.PERMISSION_DENIED && !AppUtils.hasUsageStatsAccess(getFragmentContext())) {
                    Log.w("3c.app.bm", "Stats invalid or null: " + batteryStats);
                    if (lib3c_2.rooted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Log.w("3c.app.bm", "Connecting to app stats service");
                        ServiceConnection connection = new ServiceConnection() {
                            public Messenger messenger = null;

                            @Override
                            public void onServiceConnected(ComponentName name, IBinder service) {
                                messenger = new Messenger(service);
                                try {
                                    // Code 1 asks the service for stats; replies go to
                                    // StatsMessageHandler, which unbinds this same connection once
                                    // done.
                                    Message msg = Message.obtain(null, 1);
                                    @SuppressLint("HandlerLeak") Handler handler = new StatsMessageHandler(this, StatsFragment.this);
                                    msg.replyTo = new Messenger(handler);
                                    messenger.send(msg);
                                }
                                catch (RemoteException e) {
                                    Log.e("3c.app.bm", "Could not send message to app stats service", e);
                                    // If the request cannot be sent, the binding is released right
                                    // away.
                                    getFragmentContext().unbindService(this);
                                }
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName name) {
                                Log.e("3c.app.bm", "Disconnected from app stats service" + name);
                                messenger = null;
                                // Losing the service shows the disabled layout.
                                showKitkatDisabled();
                            }
                        };
                        Intent serviceIntent = new Intent();
                        // The service is addressed by an explicit component in another package; if
                        // binding fails the disabled layout is shown.
                        serviceIntent.setComponent(new ComponentName("ccc71.at.system", at_gather_stats.class.getName()));
                        if (!UiUtils.bindService(getFragmentContext(), serviceIntent, connection)) {
                            Log.w("3c.app.bm", "Failed to bind to app stats service");
                            showKitkatDisabled();
                        }
                        // Skips the local load; StatsMessageHandler starts it once the service
                        // data arrives.
                        return;
                    }
                }
            }
        }

        // Rows are updated before loading so they match the current stats source.
        updateStatRows();

        BackgroundTask<Void, Void, Void> task = new BatteryStatsTask2(this, forceRefresh).execute(new Void[0]);
        tasks.add(task);
    }

    private void showKitkatDisabled() {
        // The flag stops onShown refreshes; the install button appears only on rooted devices and
        // routes to onClick.
        kitkatDisabled = true;

        inflateLayout(LayoutRes.at_kitkat_disabled);
        Button button_install = (lib3c_button) rootView.findViewById(ViewIds.button_install);
        if (lib3c_2.rooted && button_install != null) {
            button_install.setVisibility(View.VISIBLE);
            button_install.setOnClickListener(this);
        }
    }

    private void saveStatsRefs() {
        Context ctx = getFragmentContext();
        if (ctx == null) return;
        ctx = ctx.getApplicationContext();

        // The snapshot is stored as stats.refs in the app data directory; clearing it deletes the
        // file.
        String fileName = ctx.getApplicationInfo().dataDir + "/stats.refs";
        if (savedStats == null)
            new File(fileName).delete();
        else
            savedStats.save(fileName);
    }

    public void updateResetButton(AppCompatImageButton button) {
        // Same icon choice as setupViews: cancel while a snapshot exists, accept otherwise.
        if (savedStats != null) {
            if (Prefs.isLightTheme())
                button.setImageResource(LabelIds.navigation_cancel_light);
            else
                button.setImageResource(LabelIds.navigation_cancel);
        }
        else if (Prefs.isLightTheme())
            button.setImageResource(LabelIds.ic_action_accept_light);
        else
            button.setImageResource(LabelIds.ic_action_accept);
    }

    public void onRebootClicked(DialogInterface dialog, int which) {
        UiUtils.reboot(getActivity(), null);
    }

    @Override
    public void onSinceSelected(lib3c_drop_down spinner, int position) {
        // Position 0 selects sinceMode 0; position 1 selects STATS_CURRENT for battery stats but
        // falls through to the snapshot case for usage stats, whose list has the saved entry
        // there; position 2 selects since-saved. Each branch refreshes only on change or when a
        // snapshot is taken.
        switch (position) {
        case 0:
            if (sinceMode != 0) {
                sinceMode = 0;
                refreshStats(false);
            }
            break;
        case 1:
            // current, unless stats come from usage stats
            if (batteryStats == null || !batteryStats.isUsageStats()) {
                if (sinceMode != StatsConstants.STATS_CURRENT) {
                    sinceMode = StatsConstants.STATS_CURRENT;
                    refreshStats(false);
                }
                break;
            }
            // usage stats: since last reset
        case 2:
            // keep the saved stats with the lower duration
            if (savedStats != null && batteryStats != null) {
                // elapsedRealtime is milliseconds since boot, so multiplying by 1000 gives
                // microseconds, the time base passed to getDuration.
                long time = SystemClock.elapsedRealtime() * 1000;
                // A snapshot reporting a longer duration than the current stats is dropped and
                // replaced below, e.g. saved 5 h against current 2 h.
                if (savedStats.getDuration(time, sinceMode) > batteryStats.getDuration(time, sinceMode)) {
                    savedStats = null;
                }
            }
            // Without a snapshot the current stats become one and are written to disk.
            if (savedStats == null && batteryStats != null) {
                savedStats = batteryStats;
                saveStatsRefs();
            }
            sinceMode = -1;

            AppCompatImageButton button = (AppCompatImageButton) rootView.findViewById(ViewIds.button_reset);
            if (button != null) {
                if (Prefs.isLightTheme())
                    button.setImageResource(LabelIds.navigation_cancel_light);
                else
                    button.setImageResource(LabelIds.navigation_cancel);
            }
            // then reload stats
            refreshStats(true);
            break;
        default:
            break;
        }

        // The position is stored whichever branch ran; setupViews reads it back on the next build.
        Prefs.putInt(statsSinceKey, position);
        updateStatRows();
    }

    public void onTypeSelected(lib3c_drop_down spinner, int position) {
        // Positions 0, 1 and 2 select typeMode 1, 2 and 3, refreshing only when the mode changes.
        switch (position) {
            case 0:
                if (typeMode != 1) {
                    typeMode = 1;
                    refreshStats(false);
                }
                break;
            case 1:
                if (typeMode != 2) {
                    typeMode = 2;
                    refreshStats(false);
                }
                break;
            case 2:
                if (typeMode != 3) {
                    typeMode = 3;
                    refreshStats(false);
                }
                break;
            default:
                break;
        }
        // The position is stored rather than typeMode; setupViews maps it back.
        Prefs.putInt(statsTypeKey, position);
    }
}
