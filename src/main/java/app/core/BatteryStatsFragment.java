/*
 * Shows battery usage statistics in a fragment, comparing the current snapshot in statsNow against
 * a baseline chosen by sinceMode or against a manual reference snapshot in refStats. setupViews
 * builds the layout and spinners from the stored "ui.stats.since" setting. onShown,
 * refreshIfStale, reload, onConfigurationChanged and the selection and click handlers all lead to
 * refreshStats, which clears the list and starts a StatsLoadTask in the background. The reset
 * button and the since spinner share refStats, sinceMode and the stored setting, so each handler
 * updates them together, and saveStatsRefs writes refStats to stats.refs in the app data directory
 * or deletes that file when refStats is null. A static helper, mergeByUid, folds entries sharing a
 * uid or a trimmed name into one list.
 */
package app.core;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TableRow;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import ccc71.bmw.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import lib3c.battery.utils.ccc71_bs_wl;
import lib3c.ui.install_helper.lib3c_install_helper;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_expandable_list_view;

public class BatteryStatsFragment extends BaseFragment implements
    RefreshListener, View.OnClickListener, AdapterView.OnItemLongClickListener, DropDownListener {
    /**
     * Most recent snapshot; stays null until onShown finds stats access, and it becomes the
     * reference when the user takes a manual reference.
     */
    public BatteryStatsReader statsNow;
    /**
     * Manual reference snapshot used when sinceMode is -1; it is set from statsNow by the reset
     * button or the spinner, cleared by the reset button, and written to disk through
     * saveStatsRefs.
     */
    public BatteryStatsReader refStats;
    /**
     * Charge estimate: when it is non-null, spinner position 1 selects sinceMode 2 and
     * battery_consumed can be shown; otherwise position 1 takes the manual-reference path.
     */
    public BatteryEstimate batteryStats;

    /**
     * setupViews sets the right margin to 5 and the left margin to 0, in raw pixels not scaled by
     * density.
     */
    public final LinearLayout.LayoutParams fullWidthParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
    );
    public final LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
    );
    /**
     * Zero width with weight 1, so views using it share the leftover row width.
     */
    public final LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1.0f
    );
    public final LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
    );

    public static final int DEFAULT_SINCE = 0;
    /**
     * Baseline for comparisons: 0 is the default, 2 is since charge and needs batteryStats, and -1
     * measures against refStats.
     */
    public int sinceMode = DEFAULT_SINCE;
    public int statType = 1;
    /**
     * Square button size in pixels, computed in setupViews as (base size + 6) dp times density;
     * buttonParams uses it for both width and height.
     */
    public int rowWidth;
    public double scale = 1;
    public TableRow.LayoutParams buttonParams;
    /**
     * Time of the last throttled refresh, taken from MiscUtils.now(); 0 makes the next onShown or
     * refreshIfStale reload.
     */
    public long lastRefresh;

    /**
     * Merges the entries of {@code item_data} into {@code items}, combining entries
     * that share a uid or a name.
     */
    public static void mergeByUid(BatteryStatsFragment fragment, ArrayList<ccc71_bs_wl> items, ArrayList<ccc71_bs_wl> item_data) {
        // Each incoming entry is normalized, then merged into the first matching entry or
        // appended; entries appended earlier in this loop can absorb later ones, so duplicates
        // within item_data also collapse.
        for (int i = 0; i < item_data.size(); i++) {
            boolean merged = false;
            ccc71_bs_wl item = item_data.get(i);

            // strip anything after '/' from the name
            String name = item.name;
            if (name != null) {
                int search = name.indexOf('/');
                if (search != -1) {
                    name = name.substring(0, search);
                }
            } else {
                name = "unknown-uid-" + item.uid;
            }
            item.name = name;

            for (int j = 0; j < items.size(); j++) {
                ccc71_bs_wl existing = items.get(j);

                // Merge?
                if (item.uid == existing.uid || item.name.equals(existing.name)) {
                    existing.merge(item);
                    merged = true;
                    break;
                }
            }

            // If we did not merge, add to list
            if (!merged) {
                // The entry object itself is added, so later merges in this loop mutate it in
                // place.
                items.add(item);
            }
        }
    }

    @Override
    public final void onShown() {
        super.onShown();

        // A reader is created only when none exists or it reports no data, and only if the host
        // context has stats access; without access the method returns before any refresh.
        if (statsNow == null || (!statsNow.isAvailable() && !statsNow.isAvailable())) {
            if (!AccessChecker.hasAccess(getHostContext())) {
                return;
            }
            statsNow = new BatteryStatsReader(getHostContext(), null, 0);
            setupViews(null, null);
            // Zeroing lastRefresh makes the age test below pass, so a new reader loads at once.
            lastRefresh = 0;
        }
        long now = MiscUtils.now();
        // Throttle: with lastRefresh at 100000 and now at 150000, the difference of 50000 is under
        // 60000, so nothing reloads; at 160001 the stats refresh and lastRefresh is stamped.
        if (now - lastRefresh > 60000 || statsNow == null) {
            lastRefresh = now;
            updateVisibility();
            refreshStats(true);
        }
    }

    @Override
    public final void reload() {
        // An explicit reload skips the throttle and passes showIndicators false.
        refreshStats(false);
    }

    /**
     * Save the reference stats to disk, or delete the saved ones when no reference is set.
     */
    public final void saveStatsRefs() {
        Context context = getHostContext();
        if (context == null) {
            return;
        }
        // The file lives in the application's data directory, so its path does not depend on the
        // hosting activity.
        context = context.getApplicationContext();
        String dataDir = context.getApplicationInfo().dataDir;
        String refFile = dataDir + "/stats.refs";

        // A null reference means the manual reset is off, so the stored file is removed;
        // File.delete just returns false when the file does not exist.
        if (refStats == null) {
            File file = new File(refFile);
            file.delete();
            return;
        }

        // File layout, all numbers written as ASCII hex: "00000001", then realtimeStart and
        // endTime as 16 digits each (as BatteryStatsReader.loadFromFile reads them). Each entry
        // follows as an 8-digit key byte length, the key bytes, an 8-digit parcel length, and the
        // parcel bytes.
        if (refStats.hasUsageStats()) {
            OutputStream outStream = null;
            Parcel parcel = null;
            try {
                // FileOutputStream truncates any earlier file before the header is written again.
                outStream = new BufferedOutputStream(new FileOutputStream(refFile), 8192);

                // signature
                String number = String.format("%08x", 1);
                outStream.write(number.getBytes());

                // then global fields
                number = String.format("%016x", refStats.realtimeStart);
                outStream.write(number.getBytes());
                number = String.format("%016x", refStats.endTime);
                outStream.write(number.getBytes());

                // then each entry
                Iterator<String> it = refStats.usageStats.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    UsageStats stats = refStats.usageStats.get(key);
                    parcel = Parcel.obtain();
                    stats.writeToParcel(parcel, 0);
                    byte[] parcelData = parcel.marshall();
                    // Lengths count encoded bytes, not characters: key.getBytes() uses the
                    // platform default charset, so a 13-byte key gets the prefix "0000000d".
                    byte[] keyData = key.getBytes();

                    // write the key as length + data
                    number = String.format("%08x", keyData.length);
                    outStream.write(number.getBytes());
                    outStream.write(keyData);

                    // write the parcel as length + data
                    number = String.format("%08x", parcelData.length);
                    outStream.write(number.getBytes());
                    outStream.write(parcelData);

                    // Each parcel is recycled right after use and the local is set to null, so the
                    // finally block only recycles a parcel left from an entry that threw.
                    parcel.recycle();
                    parcel = null;
                }
            } catch (Exception e) {
                // Any failure is logged and swallowed, and callers get no signal that saving
                // failed.
                Log.e("app.stats", "Failed to save battery stats references", e);
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
                if (parcel != null) {
                    parcel.recycle();
                }
            }
        } else {
            OutputStream outStream = null;
            // Without usage stats, the reference is a parsed stats object that refreshStats fills
            // first if needed; if it is still null, nothing is written and any older file is left
            // in place.
            if (refStats.parsedStats == null) {
                refStats.refreshStats();
            }
            if (refStats.parsedStats != null) {
                Parcel parcel = null;
                try {
                    // writeToParcel of BatteryStatsImpl is resolved by name through reflection,
                    // using the reference context's class loader, and is then invoked on
                    // parsedStats.
                    Class<?> class_stats = refStats.context.getClassLoader().loadClass("com.android.internal.os.BatteryStatsImpl");
                    Method method = class_stats.getMethod("writeToParcel", Parcel.class, int.class);

                    int flags = 0;
                    parcel = Parcel.obtain();
                    method.invoke(refStats.parsedStats, parcel, flags);

                    byte[] parcelData = parcel.marshall();
                    // This layout is an 8-hex-digit flags header followed by the raw parcel bytes
                    // with no length prefix, unlike the usage-stats layout.
                    String number = String.format("%08x", flags);

                    // The file is opened only after marshalling succeeds, so a reflection failure
                    // leaves the earlier file untouched.
                    outStream = new BufferedOutputStream(new FileOutputStream(refFile), 8192);

                    outStream.write(number.getBytes());
                    outStream.write(parcelData);
                } catch (Exception e) {
                    Log.e("app.stats", "Failed to save battery stats references", e);
                } finally {
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                    if (parcel != null) {
                        parcel.recycle();
                    }
                }
            }
        }
    }

    /**
     * Configure the fragment's views.
     */
    public final void setupViews(LayoutInflater inflater, ViewGroup container) {
        // With an inflater and a container it inflates for onCreateView; otherwise it calls
        // setContent, which is the path used by onShown, onActivityResult and
        // onConfigurationChanged.
        if (inflater != null && container != null) {
            inflateContent(inflater, container, R.layout.at_past_stats);
        } else {
            setContent(R.layout.at_past_stats);
        }

        float density = getResources().getDisplayMetrics().density;

        // With density 2 and a base size of 40, (40 + 6) * 2 gives 92 pixels, and the 3dp margins
        // below give 6 pixels each.
        rowWidth = (int) (density * (AppSettings.getBaseSize() + 3 * 2));
        buttonParams = new TableRow.LayoutParams(rowWidth, rowWidth);

        int temp = (int) (3 * density);
        buttonParams.setMargins(temp, temp, temp, temp);
        buttonParams.gravity = Gravity.CENTER;

        boolean isDarkTheme = DisplayUtil.isDarkTheme();

        // The dark theme uses tighter margins: marginParams gets 5dp left and 1dp on the other
        // sides, and wrapParams gets 2dp on both sides. Otherwise these are 20dp, 5dp and 5dp.
        if (isDarkTheme) {
            temp = (int) (5 * density);
            marginParams.setMargins(temp, (int) (1 * density), (int) (1 * density), (int) (1 * density));
            temp = (int) (2 * density);
            wrapParams.setMargins(temp, 0, temp, 0);
        } else {
            temp = (int) (20 * density);
            marginParams.setMargins(temp, (int) (5 * density), (int) (5 * density), (int) (5 * density));

            temp = (int) (5 * density);
            wrapParams.setMargins(temp, 0, temp, 0);
        }
        wrapParams.gravity = Gravity.CENTER_VERTICAL;

        weightParams.gravity = Gravity.CENTER_VERTICAL;

        // These two margins are raw pixels and are not scaled by density.
        fullWidthParams.rightMargin = 5;
        fullWidthParams.leftMargin = 0;

        // The stored setting 0, 1 or 2 maps to sinceMode 0, 2 or -1. Any other value leaves
        // sinceMode unchanged. As in onItemSelected, 1 is -1 without an estimate.
        int newSinceMode = AppSettings.getInt(+DEFAULT_SINCE, "ui.stats.since");
        switch (newSinceMode) {
            case 0:
                sinceMode = 0;
                break;
            case 1:
                sinceMode = batteryStats != null ? 2 : -1;
                break;
            case 2:
                sinceMode = -1;
                break;
        }

        // The reset icon reflects sinceMode: cancel while a manual reference is in force (-1),
        // accept otherwise, each in a light or a normal variant.
        AppCompatImageButton button_reset = rootView.findViewById(R.id.button_reset);
        if (button_reset != null) {
            button_reset.setOnClickListener(this);
            if (sinceMode == -1) {
                if (AppSettings.useLightIcons()) {
                    button_reset.setImageResource(R.drawable.navigation_cancel_light);
                } else {
                    button_reset.setImageResource(R.drawable.navigation_cancel);
                }
            } else {
                if (AppSettings.useLightIcons()) {
                    button_reset.setImageResource(R.drawable.ic_action_accept_light);
                } else {
                    button_reset.setImageResource(R.drawable.ic_action_accept);
                }
            }
        }

        final lib3c_drop_down sinceSpinner = rootView.findViewById(R.id.stat_type);
        if (sinceSpinner != null) {
            // With full stats, the stored position is selected directly; otherwise only stored
            // values 0 and 1 are applied, and 2 leaves the spinner's selection as it was.
            if (AppSettings.isFullStatsAvailable(getHostContext())) {
                sinceSpinner.setEntries(getResources().getStringArray(R.array.stats_types_entries_usage_full));
                sinceSpinner.setSelected(newSinceMode);
            } else {
                sinceSpinner.setEntries(getResources().getStringArray(R.array.stats_types_entries_usage));
                if (newSinceMode <= 1) {
                    sinceSpinner.setSelected(newSinceMode);
                }
            }
            sinceSpinner.setOnItemSelectedListener(this);
        }

        final lib3c_drop_down usageSpinner = rootView.findViewById(R.id.usage_type);
        if (usageSpinner != null) {
            // The usage-type spinner is fixed at entry 1, disabled and hidden, and
            // updateVisibility hides it again.
            usageSpinner.setEntries(getResources().getStringArray(R.array.usage_types_entries));
            usageSpinner.setSelected(1);
            usageSpinner.setEnabled(false);
            usageSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // first let's see which process this is
        ComponentUsage cu = (ComponentUsage) view.getTag();
        if (cu == null) {
            return false;
        }
        String name = cu.packageName;
        if (name == null) {
            return false;
        }

        // The report opens with the string form of a PackageEntry built from the entry's display
        // name and the package name.
        PackageEntry pinfo = new PackageEntry();
        pinfo.label = cu.entry.name;
        pinfo.packageName = name;

        ReportHelper.open(this, pinfo.toString());
        return true;
    }

    /**
     * Update layout visibility based on preferences.
     */
    public final void updateVisibility() {
        // Any exception, such as one from a missing view, is swallowed and stops the update at
        // that point, leaving the remaining views as they were.
        try {
            View circleGraph;
            View row1 = rootView.findViewById(R.id.stat_row_1);
            View row2 = rootView.findViewById(R.id.stat_row_2);
            View row3 = rootView.findViewById(R.id.stat_row_3);
            View row4 = rootView.findViewById(R.id.stat_row_4);
            View row5 = rootView.findViewById(R.id.stat_row_5);
            if (row2 == null || row1 == null) {
                return;
            }
            AppCompatImageView upDown1 = rootView.findViewById(R.id.up_down_arrow1);

            lib3c_drop_down usageType = rootView.findViewById(R.id.usage_type);
            usageType.setVisibility(View.GONE);

            // Rows 2 to 5, the arrow and the circle chart are hidden on each call, while row 1 is
            // left as it is.
            row2.setVisibility(View.GONE);
            row3.setVisibility(View.GONE);
            row4.setVisibility(View.GONE);
            row5.setVisibility(View.GONE);
            upDown1.setVisibility(View.GONE);
            circleGraph = rootView.findViewById(R.id.circle_chart);
            circleGraph.setVisibility(View.GONE);

            int newMode = AppSettings.getInt(+DEFAULT_SINCE, "ui.stats.since");

            View chargeSinceView = rootView.findViewById(R.id.battery_consumed);
            // The consumed view shows only when an estimate exists and the stored setting is 1; it
            // reads the stored setting, not sinceMode.
            if (batteryStats != null && newMode == 1) {
                chargeSinceView.setVisibility(View.VISIBLE);
            } else {
                chargeSinceView.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Load fresh data.
     */
    public final void refreshStats(boolean showIndicators) {
        // Without a root view there is nothing to update, so no load task starts.
        View d = rootView;
        if (d == null) {
            return;
        }

        View spinner = d.findViewById(R.id.progress_indicator);
        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }

        View table = rootView.findViewById(R.id.stat_table);
        if (table != null) {
            ((lib3c_expandable_list_view) table).setAdapter((ExpandableListAdapter) null);
        }
        updateVisibility();

        // load the stats
        BackgroundTask2 task = new StatsLoadTask(this, showIndicators);
        // StatsLoadTask receives this fragment and the showIndicators flag, runs on the thread
        // pool of BackgroundTask2, and is then passed to registerTask.
        task.executeOnExecutor(BackgroundTask2.THREAD_POOL_EXECUTOR, new Void[0]);
        registerTask(task);
    }

    @Override
    public final void refreshIfStale() {
        // refresh every minute
        long now = MiscUtils.now();
        // Same one-minute throttle as onShown but without updating visibility first; a missing
        // statsNow also forces a load.
        if (now - lastRefresh > 60000 || statsNow == null) {
            lastRefresh = now;
            refreshStats(true);
        }
    }

    @Override
    public final void onItemSelected(lib3c_drop_down parent, int pos) {
        // Position 0 is the default baseline, 1 is since charge when batteryStats exists, and 2 is
        // the manual reference; position 1 without an estimate takes the same path as position 2.
        // In every case the position is stored afterwards.
        switch (pos) {
            case 2: {
                if (refStats != null && statsNow != null) {
                    // elapsedRealtime milliseconds times 1000 gives the microsecond value passed
                    // to getRealtime.
                    long now = SystemClock.elapsedRealtime() * 1000;
                    long refRealtime = refStats.getRealtime(sinceMode, now);
                    long nowRealtime = statsNow.getRealtime(sinceMode, now);
                    // A reference whose realtime exceeds that of the current snapshot is dropped
                    // and replaced by statsNow, which is then saved; for example, a reference at
                    // 9000000 against a current value of 4000000 is discarded.
                    if (refRealtime > nowRealtime) {
                        refStats = null;
                    }
                }

                if (refStats == null && statsNow != null) {
                    refStats = statsNow;
                    saveStatsRefs();
                }
                // sinceMode becomes -1 even when statsNow was null and no reference could be
                // taken.
                sinceMode = -1;
                AppCompatImageButton button = rootView.findViewById(R.id.button_reset);
                if (button != null) {
                    if (AppSettings.useLightIcons()) {
                        button.setImageResource(R.drawable.navigation_cancel_light);
                    } else {
                        button.setImageResource(R.drawable.navigation_cancel);
                    }
                }
                refreshStats(true);
            }
            break;
            case 1: {
                if (batteryStats != null) {
                    // Reloads only when the mode actually changes, and without indicators.
                    if (sinceMode != 2) {
                        sinceMode = 2;
                        refreshStats(false);
                    }
                } else {
                    if (refStats != null && statsNow != null) {
                        long now = SystemClock.elapsedRealtime() * 1000;
                        long refRealtime = refStats.getRealtime(sinceMode, now);
                        long nowRealtime = statsNow.getRealtime(sinceMode, now);
                        if (refRealtime > nowRealtime) {
                            refStats = null;
                        }
                    }

                    if (refStats == null && statsNow != null) {
                        refStats = statsNow;
                        saveStatsRefs();
                    }
                    sinceMode = -1;
                    AppCompatImageButton button = rootView.findViewById(R.id.button_reset);
                    if (button != null) {
                        if (AppSettings.useLightIcons()) {
                            button.setImageResource(R.drawable.navigation_cancel_light);
                        } else {
                            button.setImageResource(R.drawable.navigation_cancel);
                        }
                    }
                    refreshStats(true);
                }
            }
            break;
            case 0: {
                if (sinceMode != 0) {
                    sinceMode = 0;
                    refreshStats(false);
                }
            }
            break;
        }
        // The raw position is stored, and setupViews later maps it back to a sinceMode.
        AppSettings.putInt(pos, "ui.stats.since");
        updateVisibility();
    }

    @Override
    public final String getHelpUrl() {
        return "https://help.example/wp/?p=219";
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Request 1001 is handled only while lib3c_install_helper.isActive(): a "reboot" action
        // shows a dialog with a reboot button, any other non-cancelled result rebuilds the views
        // and reloads, and a cancel restarts the install.
        if (requestCode == 1001) {
            if (resultCode != Activity.RESULT_CANCELED && lib3c_install_helper.isActive()) {
                if (resultData != null && "reboot".equals(resultData.getAction())) {
                    FragmentActivity activity = getActivity();
                    AlertBuilder builder = new AlertBuilder(activity);
                    builder.message(R.string.text_all_succeeded_reboot);
                    builder.icon(R.drawable.clear);
                    builder.positiveButton(android.R.string.ok, null);
                    builder.neutralButton(R.string.easy_reboot_title, new ClickListener(3, this));
                    builder.show();
                } else {
                    setupViews(null, null);
                    refreshStats(true);
                }
                return;
            } else if (resultCode == Activity.RESULT_CANCELED && lib3c_install_helper.isActive()) {
                lib3c_install_helper.install(getActivity());
                return;
            }
        } else if (requestCode == 100) {
            if (resultCode != Activity.RESULT_CANCELED && resultData != null) {
                String action = resultData.getAction();
                if ("uninstall".equals(action) || "reset".equals(action) || "move".equals(action) || "backup".equals(action)) {
                    if (!isClosing()) {
                        invalidateData("backups");
                        invalidateData("apps");
                        invalidateData("easy");
                        invalidateData("event");
                        refreshStats(false);
                    }
                }
            }
            return;
        }
    }

    /**
     * Called when the user presses the reset button: toggles the manual reference.
     */
    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_reset) {
            AppCompatImageButton button_reset = (AppCompatImageButton) view;
            // The button toggles: a set reference is cleared and its file deleted, otherwise the
            // current snapshot becomes the reference.
            if (refStats != null) {
                // disable manual reset, go back to default
                refStats = null;
                if (AppSettings.useLightIcons()) {
                    button_reset.setImageResource(R.drawable.ic_action_accept_light);
                } else {
                    button_reset.setImageResource(R.drawable.ic_action_accept);
                }
                saveStatsRefs();

                lib3c_drop_down sinceSpinner = rootView.findViewById(R.id.stat_type);
                // Leaves the manual-reference spinner position. Position 2 returns to 0, and so
                // does position 1 when statsNow has usage stats, matching the setting stored when
                // the reference is taken below.
                if (sinceSpinner.getSelected() == 2) {
                    sinceSpinner.setSelected(0);
                    sinceMode = 0;
                } else if (statsNow != null && statsNow.hasUsageStats() && sinceSpinner.getSelected() == 1) {
                    sinceSpinner.setSelected(0);
                    sinceMode = 0;
                }

                refreshStats(true);

                // Since-charge (position 1 with an estimate) stays stored; any other mode goes
                // back to the default.
                AppSettings.putInt(sinceMode == 2 ? 1 : 0, "ui.stats.since");
            } else {
                lib3c_drop_down sinceSpinner = rootView.findViewById(R.id.stat_type);
                if (sinceSpinner != null) {
                    // Selects the last spinner entry as the manual-reference choice.
                    sinceSpinner.setSelected(sinceSpinner.getEntries().length - 1);
                }
                // enable manual reset on the currently loaded one
                refStats = statsNow;
                // If statsNow is null, refStats stays null and saveStatsRefs deletes the file.
                saveStatsRefs();
                sinceMode = -1;
                if (AppSettings.useLightIcons()) {
                    button_reset.setImageResource(R.drawable.navigation_cancel_light);
                } else {
                    button_reset.setImageResource(R.drawable.navigation_cancel);
                }
                refreshStats(true);

                // The stored position for the reference depends on usage stats: 1 when statsNow
                // has them, 2 otherwise, matching the spinner positions checked above.
                if (statsNow != null && statsNow.hasUsageStats()) {
                    AppSettings.putInt(1, "ui.stats.since");
                } else {
                    AppSettings.putInt(2, "ui.stats.since");
                }
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is rebuilt for the new configuration, and lastRefresh is reset so that the
        // next throttled check also reloads, besides the refresh done here.
        setupViews(null, null);
        updateVisibility();
        lastRefresh = 0;
        refreshStats(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resetting lastRefresh lets the first onShown after view creation load at once.
        lastRefresh = 0;
        setupViews(inflater, container);
        return rootView;
    }

}
