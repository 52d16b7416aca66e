package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import app.battery.AppUtils;

import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Collections;

import lib3c.battery.utils.ccc71_bs_wl;
import lib3c.ui.widgets.lib3c_expandable_list_view;

/**
 * Reads the usage of the statistics tab in the background: the stats of each app since the
 * default point (sinceMode 0), since charge (2) or, against the saved reference, since it was
 * taken (-1); entries of one app are merged, the largest use comes first after the total row.
 * The list is then shown.
 */
public final class StatsLoadTask extends BackgroundTask2<Void, Void, Void> {
    public final BatteryStatsFragment fragment;
    public final boolean showIndicators;
    public final ArrayList<ComponentUsage> rows = new ArrayList<>();
    public final ccc71_bs_wl total = new ccc71_bs_wl(0, "", 0L, 0L, 0, 0);
    public int capacity;
    public long sinceUs;

    public StatsLoadTask(BatteryStatsFragment fragment, boolean showIndicators) {
        this.fragment = fragment;
        this.showIndicators = showIndicators;
    }

    @Override
    public Void doInBackground(Void[] params) {
        Context context = fragment.getHostContext();
        BatteryStatsReader reader = fragment.statsNow;
        if (context == null || reader == null) {
            return null;
        }
        reader.refreshStats();
        // with stats to read, the rows show the time each app was used
        if (reader.isAvailable()) {
            fragment.statType = 2;
        }
        int type = fragment.sinceMode == -1 ? 0 : fragment.sinceMode;
        ArrayList<ccc71_bs_wl> items = new ArrayList<>();
        BatteryStatsFragment.mergeByUid(fragment, items, reader.getProcessStats(context, type));
        // Against the reference, what each app used before it was taken is subtracted.
        ArrayList<ccc71_bs_wl> baseline = new ArrayList<>();
        BatteryStatsReader reference = fragment.refStats;
        if (fragment.sinceMode == -1 && reference != null && reference != reader) {
            BatteryStatsFragment.mergeByUid(fragment, baseline, reference.getProcessStats(context, 0));
        }
        long now = SystemClock.elapsedRealtime() * 1000;
        sinceUs = reader.getRealtime(type, now);
        if (reference != null && fragment.sinceMode == -1) {
            sinceUs -= reference.getRealtime(0, now);
        }

        ArrayList<ccc71_bs_wl> used = new ArrayList<>();
        ArrayList<ccc71_bs_wl> bases = new ArrayList<>();
        for (ccc71_bs_wl item : items) {
            ccc71_bs_wl base = null;
            for (ccc71_bs_wl b : baseline) {
                if (b.uid == item.uid || b.name.equals(item.name)) {
                    base = b;
                    break;
                }
            }
            double share = item.activePower + item.idlePower + item.otherPower;
            if (base != null) {
                share -= base.activePower + base.idlePower + base.otherPower;
            }
            if (share <= 0) {
                continue;
            }
            item.primaryShare = share;
            used.add(item);
            bases.add(base);
            total.activePower += item.activePower - (base != null ? base.activePower : 0);
            total.idlePower += item.idlePower - (base != null ? base.idlePower : 0);
            total.otherPower += item.otherPower - (base != null ? base.otherPower : 0);
            total.primaryShare += share;
        }
        ArrayList<ccc71_bs_wl> sorted = new ArrayList<>(used);
        Collections.sort(sorted, new BatteryStatsComparator(1));

        // The total row stays first, in the text color of the theme.
        ComponentUsage header = new ComponentUsage();
        header.entry = total;
        header.sortOrder = DisplayUtil.isLightTheme() ? Color.BLACK : Color.WHITE;
        rows.add(header);
        PackageManager pm = context.getPackageManager();
        for (ccc71_bs_wl item : sorted) {
            ComponentUsage cu = new ComponentUsage();
            cu.entry = item;
            cu.batteryStats = bases.get(used.indexOf(item));
            // an app shows its label and icon in the color of its kind; other entries the kernel's
            try {
                ApplicationInfo app = pm.getApplicationInfo(item.name, 0);
                item.name = pm.getApplicationLabel(app).toString();
                cu.packageName = app.packageName;
                cu.icon = pm.getApplicationIcon(app);
                cu.sortOrder = AppUtils.isSystemApp(app) ? DisplayUtil.getSystemTint() : DisplayUtil.getUserTint();
            } catch (PackageManager.NameNotFoundException e) {
                cu.icon = context.getDrawable(R.drawable.kernel_active);
                cu.sortOrder = DisplayUtil.getKernelColor();
            }
            rows.add(cu);
        }
        capacity = BatteryInfo.getBatteryCapacity(context);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        fragment.unregisterTask(this);
        if (fragment.isFinished() || fragment.rootView == null) {
            return;
        }
        View progress = fragment.rootView.findViewById(R.id.progress_indicator);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        TextView since = fragment.rootView.findViewById(R.id.battery_since);
        if (since != null) {
            since.setText(FormatUtils.formatDuration(sinceUs / 1000000L));
        }
        lib3c_expandable_list_view table = fragment.rootView.findViewById(R.id.stat_table);
        if (table != null && fragment.statsNow != null) {
            table.setAdapter(new BatteryStatsAdapter(fragment, rows, total, capacity, fragment.scale));
            table.setOnItemLongClickListener(fragment);
        }
    }
}
