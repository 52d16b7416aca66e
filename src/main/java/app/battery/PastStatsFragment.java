/*
 * Shows per-app battery usage statistics by binding to lib3c_stats_service in the package that
 * BatteryUtils reports. When there is no such package or the bind fails, a fallback layout offers
 * usage-access, root-install and system battery stats buttons instead. Two drop-downs choose
 * statSince (0, 2, or -1 for "since reference") and usageType (1 to 3). Their positions are saved
 * in preferences and mapped back when the layout is built, and each change goes through
 * bindStatsService, which clears the list, shows progress and binds again. A reference snapshot of
 * currentStats can be taken from the reset button or the third since entry; it is written as a
 * Java-serialized .refs file, and validateReferenceStats drops it in memory when its timers exceed
 * the current ones. Refreshes are throttled to one per minute through lastRefreshTime, which
 * several paths zero to force a reload.
 */
package app.battery;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import ccc71.bmw.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lib3c.battery.lib3c_apps_stats;
import lib3c.battery.lib3c_stats_service;
import lib3c.lib3c_2;
import lib3c.ui.install_helper.lib3c_install_helper;
import lib3c.ui.widgets.lib3c_button;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_expandable_list_view;

public class PastStatsFragment extends BaseFragment2 implements Tag, View.OnClickListener, AdapterView.OnItemLongClickListener, DropDownSelectListener {
    /**
     * Fixed at 0 in the static block; used as the connect mode in reference mode and as the since
     * position stored when a reference is cleared.
     */
    public static final int DEFAULT_MODE;
    /**
     * Mode handed to the binding: statSince, except that reference mode (-1) is replaced by
     * DEFAULT_MODE.
     */
    public int connectStatType = 0;
    /**
     * Time of the last refreshIfStale reload in TimeUtils.now units; 0 makes the next
     * refreshIfStale reload unconditionally.
     */
    public long lastRefreshTime = 0L;
    /**
     * Latest stats shown; null until stats arrive, which makes refreshIfStale reload regardless of
     * the timer and makes showDetailsDialog do nothing.
     */
    public lib3c_apps_stats currentStats = null;
    /**
     * Comparison baseline for the details dialog, used only on API 29+ when statSince is 2.
     */
    public lib3c_apps_stats previousStats = null;
    /**
     * Saved baseline for mode -1; null means no reference, and saving it while null deletes the
     * file.
     */
    public lib3c_apps_stats referenceStats = null;
    /**
     * Passed to the details dialog as totalTime / 1000 / currentStats.scale.
     */
    public double totalTime;
    /**
     * Since mode: drop-down positions 0, 1 and 2 map to 0, 2 and -1, where -1 means "since
     * reference".
     */
    public int statSince = 0;
    /**
     * Usage mode 1 to 3, always drop-down position + 1.
     */
    public int usageType = 1;
    /**
     * Package hosting lib3c_stats_service; null forces the fallback view and blocks any bind.
     */
    public String statsPackage;
    public long lastLoadTime;
    /**
     * True while the fallback layout is shown; onVisible uses it to switch back to the standard
     * view.
     */
    public boolean usePieFallback = false;
    public boolean loading = false;
    /**
     * Side length of square table cells in pixels, set together with cellParams in
     * showStandardView.
     */
    public int cellSize;
    public TableRow.LayoutParams cellParams;
    /**
     * Kept so that a configuration change can dismiss and rebuild an open dialog.
     */
    public ChargeDialog detailsDialog;
    /**
     * Shared layout params; showStandardView rewrites their margins and gravity on every layout
     * rebuild.
     */
    public final LinearLayout.LayoutParams fullWidthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    public final LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    public final LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
    public final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    
    // Passing null stats deletes the stored reference file
    public static void writeReferenceFile(final Context context, final String file, lib3c_apps_stats stats) {
        final String savePath = context.getApplicationInfo().dataDir + "/" + file + ".refs";
        if (stats == null) {
            // The throwaway Exception only attaches a stack trace to the log entry, showing which
            // caller cleared the reference.
            Log.v("3c.app.bm", "Deleting stats refs file: " + savePath, new Exception());
            new File(savePath).delete();
        }
        else {
            Log.v("3c.app.bm", "Saving stats refs file: " + savePath);
            // Opening the stream truncates any existing file; a write failure is only logged, and
            // a partial file is later deleted by loadReferenceStats when it fails to deserialize.
            try (final FileOutputStream fileOutput = new FileOutputStream(savePath);
                 final ObjectOutputStream output = new ObjectOutputStream(fileOutput)) {
                output.writeObject(stats);
            }
            catch (IOException e) {
                Log.e("3c.app.bm", "Failed to save battery stats reference", e);
            }
        }
    }
    
    @Override
    public final String getHelpUrl() {
        return "https://help.example/android/?q=node/573";
    }
    
    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A null inflater and container take the reloadLayout path, rebuilding views and margins
        // for the new configuration.
        this.showStandardView(null, null);
        this.updateDetailRows();
        // Zeroing the timestamp makes refreshIfStale reload unconditionally and repopulate the
        // rebuilt views.
        this.lastRefreshTime = 0L;
        this.refreshIfStale();
        // An open dialog is recreated for the new configuration; showDetailsDialog returns early
        // if no stats are loaded.
        if (this.detailsDialog != null && this.detailsDialog.isShowing()) {
            this.detailsDialog.dismiss();
            this.showDetailsDialog();
        }
    }
    
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The stats package decides the layout, and either branch leaves the inflated view in
        // rootView, which is returned.
        this.statsPackage = BatteryUtils.getBatteryStatsPackage(this.getSafeContext());
        if (this.statsPackage != null) {
            this.lastRefreshTime = 0L;
            this.showStandardView(inflater, container);
        }
        else {
            this.showPieFallbackView(inflater, container);
        }
        return this.rootView;
    }
    
    @Override
    public final void reloadStats() {
        // Rebinds without a requestor, so no follow-up step runs after loading.
        this.bindStatsService(null);
    }
    
    public final void saveReference() {
        // With referenceStats null this deletes the file instead of writing one.
        writeReferenceFile(this.getSafeContext(), "stats", this.referenceStats);
    }
    
    public final void showStandardView(final LayoutInflater inflater, final ViewGroup container) {
        Log.w("3c.app.bm", "Setting standard view");
        // Inflates into the container during onCreateView; otherwise swaps the layout of the
        // existing root.
        if (inflater != null && container != null) {
            this.inflateView(container, inflater, R.layout.at_past_stats);
        }
        else {
            this.reloadLayout(R.layout.at_past_stats);
        }
        this.usePieFallback = false;
        final float density = this.getResources().getDisplayMetrics().density;
        // Cell side is (text size + 6) scaled by density; for example, text size 14 at density 2
        // gives (14 + 6) * 2 = 40 px.
        final int small = (int)((PrefsUtil.getTextSize() + 6.0f) * density);
        this.cellSize = small;
        this.cellParams = new TableRow.LayoutParams(small, this.cellSize);
        final int margin = (int)(3.0f * density);
        this.cellParams.setMargins(margin, margin, margin, margin);
        this.cellParams.gravity = Gravity.CENTER;
        // screenLayout & 0xF is the size class; 0 (undefined) and 1 (small) get the tighter
        // margins below.
        final boolean smallScreen = (this.getSafeContext().getResources().getConfiguration().screenLayout & 0xF) <= 1;
        if (smallScreen) {
            this.rowParams.setMargins((int)(5.0f * density), (int)(1.0f * density), (int)(1.0f * density), (int)(1.0f * density));
            this.wrapParams.setMargins((int)(2.0f * density), 0, (int)(2.0f * density), 0);
        }
        else {
            this.rowParams.setMargins((int)(20.0f * density), (int)(5.0f * density), (int)(5.0f * density), (int)(5.0f * density));
            this.wrapParams.setMargins((int)(5.0f * density), 0, (int)(5.0f * density), 0);
        }
        this.wrapParams.gravity = Gravity.CENTER_VERTICAL;
        this.weightParams.gravity = Gravity.CENTER_VERTICAL;
        // These margins are raw pixels, not scaled by density.
        this.fullWidthParams.rightMargin = 5;
        this.fullWidthParams.leftMargin = 0;
        // The stored value is the drop-down position; any value other than 0, 1 or 2 leaves
        // statSince unchanged.
        final int sinceType = PrefsUtil.getInt(0, "ui.stats.since");
        switch (sinceType) {
            case 0: {
                this.statSince = 0;
                break;
            }
            case 1: {
                this.statSince = 2;
                break;
            }
            case 2: {
                this.statSince = -1;
                break;
            }
        }
        Log.w("3c.app.bm", "Stat type set to " + this.statSince);
        // Stored positions 1 and 2 become usage types 2 and 3; anything else, including 0, becomes
        // 1.
        final int usageType = PrefsUtil.getInt(1, "ui.stats.type");
        switch (usageType) {
            case 1: {
                this.usageType = 2;
                break;
            }
            case 2: {
                this.usageType = 3;
                break;
            }
            default: {
                this.usageType = 1;
                break;
            }
        }
        Log.w("3c.app.bm", "Usage type set to " + this.usageType);
        AppCompatImageButton but = this.rootView.findViewById(R.id.button_reset);
        if (but != null) {
            but.setOnClickListener(this);
            // In reference mode the reset button shows a cancel icon, which clears the reference;
            // otherwise an accept icon, which sets one.
            if (this.statSince == -1) {
                if (PrefsUtil.isLight()) {
                    but.setImageResource(R.drawable.navigation_cancel_light);
                }
                else {
                    but.setImageResource(R.drawable.navigation_cancel);
                }
            }
            else if (PrefsUtil.isLight()) {
                but.setImageResource(R.drawable.ic_action_accept_light);
            }
            else {
                but.setImageResource(R.drawable.ic_action_accept);
            }
        }
        lib3c_drop_down dd = this.rootView.findViewById(R.id.stat_type);
        if (dd != null) {
            dd.setEntries(this.getResources().getStringArray(R.array.stats_types_entries));
            // Drop-downs are selected by the raw stored positions, not by the mapped values.
            dd.setSelected(sinceType);
            dd.setOnItemSelectedListener(this);
        }
        dd = this.rootView.findViewById(R.id.usage_type);
        if (dd != null) {
            dd.setEntries(this.getResources().getStringArray(R.array.usage_types_entries));
            dd.setSelected(usageType);
            dd.setOnItemSelectedListener(this);
        }
    }
    
    public final void showPieFallbackView(final LayoutInflater inflater, final ViewGroup container) {
        Log.w("3c.app.bm", "Setting PIE (fail) view");
        this.usePieFallback = true;
        if (inflater != null && container != null) {
            this.inflateView(container, inflater, R.layout.battery_stats_android_p);
        }
        else {
            this.reloadLayout(R.layout.battery_stats_android_p);
        }
        final lib3c_button b = this.rootView.findViewById(R.id.button_usage);
        if (b != null) {
            b.setOnClickListener(this);
            if (SdkUtil.isAfter(27)) {
                b.setVisibility(View.GONE);
            }
        }
        final lib3c_button bg = this.rootView.findViewById(R.id.button_grant);
        if (bg != null) {
            bg.setOnClickListener(this);
        }
        // The root install button is shown only when lib3c_2.rooted is set; its click starts the
        // install helper with request code 20.
        if (lib3c_2.rooted) {
            final lib3c_button br = this.rootView.findViewById(R.id.button_root);
            if (br != null) {
                br.setVisibility(View.VISIBLE);
                br.setOnClickListener(this);
            }
        }
        final TextView tv = this.rootView.findViewById(R.id.tv_requires_usage);
        if (tv != null && SdkUtil.isAtLeast(28)) {
            tv.setText(R.string.text_requires_usage_permission_pie);
        }
    }
    
    // Drops the reference when it is newer than the current stats
    public final void validateReferenceStats() {
        // A reference is kept only when both of its timers are at most the current ones; for
        // example, reference realTime 5,000,000,000 against current 2,000,000,000 clears it, while
        // equal values keep it.
        if (this.referenceStats != null && this.currentStats != null && this.referenceStats.realTime > this.currentStats.realTime) {
            // Timers are divided by 1,000,000 before formatting, for the log only.
            Log.d("3c.app.bm", "Reference real time is larger than actual stats - " + DateFormatter.formatDuration(this.referenceStats.realTime / 1000000L) + " vs " + DateFormatter.formatDuration(this.currentStats.realTime / 1000000L));
            this.referenceStats = null;
        }
        else if (this.referenceStats != null && this.currentStats != null) {
            Log.d("3c.app.bm", "Reference real time is with actual stats - " + DateFormatter.formatDuration(this.referenceStats.realTime / 1000000L) + " vs " + DateFormatter.formatDuration(this.currentStats.realTime / 1000000L));
        }
        // Runs after the realTime check, so a reference already cleared there skips this test;
        // only the field is cleared, and the .refs file stays until saveReference runs.
        if (this.referenceStats != null && this.currentStats != null && this.referenceStats.upTime > this.currentStats.upTime) {
            Log.d("3c.app.bm", "Reference up time is larger than actual stats - " + DateFormatter.formatDuration(this.referenceStats.upTime / 1000000L) + " vs " + DateFormatter.formatDuration(this.currentStats.upTime / 1000000L));
            this.referenceStats = null;
        }
        else if (this.referenceStats != null && this.currentStats != null) {
            Log.d("3c.app.bm", "Reference up time is with actual stats - " + DateFormatter.formatDuration(this.referenceStats.upTime / 1000000L) + " vs " + DateFormatter.formatDuration(this.currentStats.upTime / 1000000L));
        }
    }
    
    public final void bindStatsService(final HistoryRequestor requestor) {
        // Returns early before a view exists, so nothing binds and no fallback is shown.
        if (this.rootView == null) {
            return;
        }
        final View progress = this.rootView.findViewById(R.id.progress_indicator);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        final lib3c_expandable_list_view expandableListView = this.rootView.findViewById(R.id.stat_table);
        if (expandableListView != null) {
            // Removing the adapter keeps stale rows from showing alongside the progress indicator.
            expandableListView.setAdapter((ExpandableListAdapter)null);
        }
        // For example, statSince 2 connects with 2, while statSince -1 connects with DEFAULT_MODE
        // (0).
        if (this.statSince != -1) {
            this.connectStatType = this.statSince;
        }
        else {
            this.connectStatType = DEFAULT_MODE;
        }
        Log.w("3c.app.bm", "Connecting to app stats service with stats " + this.statSince + " / " + this.connectStatType + " / " + this.usageType + " / " + (this.referenceStats != null));
        // The connection receives this fragment and the optional requestor that carries any
        // follow-up step.
        final StatsServiceConnection serviceConnection = new StatsServiceConnection(1, this, requestor);
        // Evaluation short-circuits, so no bind is tried without a package; a missing package and
        // a false result from ServiceBinder.bind both switch to the fallback view.
        if (this.statsPackage == null || !ServiceBinder.bind(this.getSafeContext(), new Intent().setComponent(new ComponentName(this.statsPackage, lib3c_stats_service.class.getName())), serviceConnection)) {
            Log.w("3c.app.bm", "Failed to bind to app stats service named " + this.statsPackage + " / " + lib3c_stats_service.class.getName());
            this.showPieFallbackView(null, null);
        }
    }
    
    // Reloads at most once a minute unless no stats were loaded yet
    @Override
    public final void refreshIfStale() {
        final long now = TimeUtils.now();
        // For example, last refresh at 100,000 and now 150,000: 50,000 ≤ 60,000 with stats
        // present, so it returns; at 170,000 it reloads.
        if (now - this.lastRefreshTime <= 60000L && this.currentStats != null) {
            return;
        }
        // The timestamp is set before binding, so a failed bind still suppresses reloads for the
        // next minute.
        this.lastRefreshTime = now;
        this.updateDetailRows();
        this.bindStatsService(null);
    }
    
    @Override
    public final void onItemSelected(final lib3c_drop_down dropDown, final int position) {
        final int id = dropDown.getId();
        if (id == R.id.stat_type) {
            final AppCompatImageButton button = this.rootView.findViewById(R.id.button_reset);
            // Positions 0 and 1 rebind only when the mode actually changes; reselecting them only
            // saves the position and refreshes the rows.
            if (position == 0) {
                if (this.statSince != 0) {
                    this.statSince = 0;
                    this.bindStatsService(null);
                }
            }
            else if (position == 1) {
                if (this.statSince != 2) {
                    this.statSince = 2;
                    this.bindStatsService(null);
                }
            }
            else if (position == 2) {
                // With both a reference and current stats, validation may drop the reference
                // before the mode switches to -1.
                final lib3c_apps_stats reference = this.referenceStats;
                if (reference != null && this.currentStats != null) {
                    this.validateReferenceStats();
                    this.statSince = -1;
                    this.bindStatsService(null);
                }
                else if (reference == null && this.currentStats != null) {
                    // Without a reference, stats are first reloaded with since 0 and usage type 3,
                    // unless both already hold. The requestor gets the button and the usage
                    // type to restore.
                    final int previousUsageType = this.usageType;
                    // For example, statSince 2 with usageType 1 switches to 0/3 and rebinds with
                    // UsageReferenceRequestor; statSince 0 with usageType 3 already takes the
                    // current stats as the reference at once.
                    if (this.statSince != 0 || previousUsageType != 3) {
                        this.statSince = 0;
                        this.usageType = 3;
                        this.bindStatsService(new UsageReferenceRequestor(this, button, previousUsageType));
                    }
                    else {
                        // The current stats become the saved reference immediately, and the button
                        // flips to the cancel icon.
                        this.referenceStats = this.currentStats;
                        this.saveReference();
                        this.statSince = -1;
                        if (button != null) {
                            if (PrefsUtil.isLight()) {
                                button.setImageResource(R.drawable.navigation_cancel_light);
                            }
                            else {
                                button.setImageResource(R.drawable.navigation_cancel);
                            }
                        }
                        this.bindStatsService(null);
                    }
                }
                else {
                    // With no current stats loaded, this only rebinds; statSince keeps its old
                    // value although position 2 is still stored.
                    this.bindStatsService(null);
                }
            }
            Log.w("3c.app.bm", "Stat type set to " + this.statSince);
            // The raw position is stored and is mapped again by showStandardView on the next
            // layout build.
            PrefsUtil.putInt(position, "ui.stats.since");
        }
        else if (id == R.id.usage_type) {
            // Each position maps to usage type position + 1; unlike the since drop-down, this one
            // always rebinds, even when the type is unchanged.
            if (position == 0) {
                if (this.usageType != 1) {
                    this.usageType = 1;
                }
            }
            else if (position == 1) {
                if (this.usageType != 2) {
                    this.usageType = 2;
                }
            }
            else if (position == 2 && this.usageType != 3) {
                this.usageType = 3;
            }
            PrefsUtil.putInt(position, "ui.stats.type");
            this.bindStatsService(null);
        }
        // Detail rows are refreshed after either drop-down, and also for any other caller id.
        this.updateDetailRows();
    }
    
    @Override
    public final void onVisible() {
        super.onVisible();
        // Switching back from the fallback view requires a stats package; without one, the method
        // returns without refreshing.
        if (this.usePieFallback) {
            if (this.statsPackage != null) {
                this.lastRefreshTime = 0L;
                this.showStandardView(null, null);
            }
            else {
                return;
            }
        }
        this.refreshIfStale();
    }
    
    public final lib3c_apps_stats loadReferenceStats(final String file) {
        lib3c_apps_stats stats = null;
        final String savePath = this.getSafeContext().getApplicationInfo().dataDir + "/" + file + ".refs";
        Log.w("3c.stats", "Getting stats refs from " + savePath);
        if (new File(savePath).exists()) {
            // Any failure, including a class mismatch in the cast, deletes the file and returns
            // null, so a corrupt reference is not read again.
            try (final FileInputStream fileInput = new FileInputStream(savePath);
                 final ObjectInputStream input = new ObjectInputStream(fileInput)) {
                stats = (lib3c_apps_stats)input.readObject();
            }
            catch (Exception e) {
                new File(savePath).delete();
            }
        }
        return stats;
    }
    
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("3c.app.bm", "past_stats_usage.onActivityResult(" + requestCode + ", " + resultCode + ") = " + lib3c_install_helper.isInstallPending());
        // Code 20 is the install helper started by the root button; a result of 0
        // (RESULT_CANCELED) with an install pending cancels it.
        if (requestCode == 20) {
            if (resultCode == 0 && lib3c_install_helper.isInstallPending()) {
                lib3c_install_helper.onInstallCancelled(this.getActivity());
            }
        }
        else if (requestCode == 1001) {
            // A non-zero result with an install pending either offers a reboot, when the action is
            // "reboot", or switches to the standard view and reloads.
            if (resultCode != 0 && lib3c_install_helper.isInstallPending()) {
                if (data != null && "reboot".equals(data.getAction())) {
                    final FragmentActivity activity = this.getActivity();
                    final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
                    dialog.setMessage(R.string.text_all_succeeded_reboot);
                    dialog.setIcon(R.drawable.clear);
                    dialog.setPositiveButton(android.R.string.ok, null);
                    dialog.setNeutralButton(R.string.easy_reboot_title, new ActionListener(this, 1));
                    dialog.show();
                }
                else {
                    this.showStandardView(null, null);
                    this.bindStatsService(null);
                }
            }
            else if (resultCode == 0 && lib3c_install_helper.isInstallPending()) {
                lib3c_install_helper.onInstallCancelled(this.getActivity());
            }
        }
        else if (requestCode == 100 && resultCode != 0 && data != null) {
            final String mode = data.getAction();
            if ("uninstall".equals(mode) || "reset".equals(mode) || "move".equals(mode) || "backup".equals(mode)) {
                if (this.isClosing()) {
                    return;
                }
                this.markDirty("backups");
                this.markDirty("apps");
                this.markDirty("easy");
                this.markDirty("event");
                this.bindStatsService(null);
            }
        }
    }
    
    @Override
    public final boolean onItemLongClick(final AdapterView parent, final View v, final int position, final long which) {
        // Rows carry a BatteryStateHolder tag; without a tag or label, false is returned so the
        // long click is not consumed.
        final BatteryStateHolder holder = (BatteryStateHolder)v.getTag();
        if (holder == null) {
            return false;
        }
        final String name = holder.label;
        if (name == null) {
            return false;
        }
        // The app's info and label go into a SharedItem, whose string form is what openAppManager
        // receives.
        final SharedItem item = new SharedItem();
        item.info = holder.state.info;
        item.label = name;
        BatteryUtils.openAppManager(item.toString(), this);
        return true;
    }
    
    @Override
    public final void onClick(final View view) {
        final int vid = view.getId();
        // Four header views all toggle the milliamp preference and rebind (else branch); every
        // other id is handled here.
        if (vid != R.id.battery_pt && vid != R.id.screen_on_pt && vid != R.id.wifi_on_pt && vid != R.id.bt_on_pt) {
            if (vid == R.id.button_grant) {
                try {
                    // If no activity handles the usage access settings intent, a not-available
                    // dialog is shown instead.
                    this.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
                }
                catch (Exception e) {
                    new ConfirmDialog(this.getActivity(), R.string.text_not_available, null);
                }
            }
            else if (vid == R.id.button_root) {
                try {
                    final Intent intent = new Intent(this.getActivity(), lib3c_install_helper.class);
                    intent.putExtra("ccc71.at.APK_INSTALL", true);
                    // Request code 20 matches the cancel handling in onActivityResult.
                    this.startActivityForResult(intent, 20);
                }
                catch (Exception e2) {
                    Log.e("3c.widgets", "Failed to start System APK installer activity");
                }
            }
            else if (vid == R.id.button_usage) {
                BatteryUtils.openBatteryStats(this.getActivity());
            }
            else if (vid == R.id.button_reset) {
                final AppCompatImageButton b = (AppCompatImageButton)view;
                // Clearing: the icon returns to accept, saveReference deletes the file, and the
                // drop-down leaves the reference entry 2 for 0.
                if (this.referenceStats != null) {
                    this.referenceStats = null;
                    if (PrefsUtil.isLight()) {
                        b.setImageResource(R.drawable.ic_action_accept_light);
                    }
                    else {
                        b.setImageResource(R.drawable.ic_action_accept);
                    }
                    this.saveReference();
                    final lib3c_drop_down dd = this.rootView.findViewById(R.id.stat_type);
                    if (dd.getSelected() == 2) {
                        dd.setSelected(0);
                        this.statSince = DEFAULT_MODE;
                        Log.w("3c.app.bm", "Stat type set to " + this.statSince);
                    }
                    this.bindStatsService(null);
                    // The stored since position becomes DEFAULT_MODE whether or not the drop-down
                    // moved.
                    PrefsUtil.putInt(DEFAULT_MODE, "ui.stats.since");
                }
                else {
                    final lib3c_drop_down dd = this.rootView.findViewById(R.id.stat_type);
                    if (dd != null) {
                        // Setting: the drop-down jumps to its last entry, which the since mapping
                        // treats as reference when it is position 2.
                        dd.setSelected(dd.getEntries().length - 1);
                    }
                    // Unless since is already 0, stats are reloaded at DEFAULT_MODE, and
                    // ReferenceRequestor gets the button for the follow-up step.
                    if (this.statSince != 0) {
                        this.statSince = DEFAULT_MODE;
                        this.bindStatsService(new ReferenceRequestor(this, b));
                    }
                    else {
                        // If no stats are loaded yet, currentStats is null, so the reference stays
                        // null and saveReference deletes the file.
                        this.referenceStats = this.currentStats;
                        this.saveReference();
                        this.statSince = -1;
                        if (PrefsUtil.isLight()) {
                            b.setImageResource(R.drawable.navigation_cancel_light);
                        }
                        else {
                            b.setImageResource(R.drawable.navigation_cancel);
                        }
                        this.bindStatsService(null);
                    }
                    // Position 2 is stored, so the next showStandardView maps it to since -1.
                    PrefsUtil.putInt(2, "ui.stats.since");
                }
            }
            else if (vid == R.id.stat_row_3) {
                this.showDetailsDialog();
            }
            else if (vid == R.id.stat_row_1 || vid == R.id.stat_row_2 || vid == R.id.stat_row_4 || vid == R.id.stat_row_5 || vid == R.id.up_down_arrow1) {
                // Visibility 0 is View.VISIBLE; the preference is set to the opposite of row 2's
                // current state, so each tap toggles the details.
                final boolean value = this.rootView.findViewById(R.id.stat_row_2).getVisibility() != 0;
                PrefsUtil.putBoolean("uiStatsDetails", value);
                this.updateDetailRows();
            }
        }
        else {
            GraphColors.setPreferMilliAmps(!GraphColors.preferMilliAmps());
            Log.v("3c.app.bm", "Turning prefer mA " + GraphColors.preferMilliAmps());
            this.bindStatsService(null);
        }
    }
    
    public final void showDetailsDialog() {
        if (this.currentStats == null) {
            return;
        }
        // The baseline is the reference in mode -1, or previousStats for since 2 on API 29+,
        // otherwise none; the last argument is, for example, 3,600,000 / 1000 / scale 1 = 3600.
        this.detailsDialog = new ChargeDialog(this.getActivity(), this.currentStats, (this.statSince == -1) ? this.referenceStats : ((SdkUtil.isAtLeast(29) && this.statSince == 2) ? this.previousStats : null), this.totalTime / 1000.0 / this.currentStats.scale);
        this.detailsDialog.show();
        this.detailsDialog.setOnDismissListener(new DetailsDismissListener(this));
    }
    
    public final void updateDetailRows() {
        try {
            final View row1 = this.rootView.findViewById(R.id.stat_row_1);
            final View row2 = this.rootView.findViewById(R.id.stat_row_2);
            final View row3 = this.rootView.findViewById(R.id.stat_row_3);
            final View row4 = this.rootView.findViewById(R.id.stat_row_4);
            final View row5 = this.rootView.findViewById(R.id.stat_row_5);
            // Only rows 1 and 2 are null-checked; any other missing view throws, and the empty
            // catch ends the update silently.
            if (row2 == null || row1 == null) {
                return;
            }
            final AppCompatImageView img = this.rootView.findViewById(R.id.up_down_arrow1);
            // Details on shows rows 2 to 4; row 5 is hidden in both states.
            if (PrefsUtil.getBoolean("uiStatsDetails")) {
                row2.setVisibility(View.VISIBLE);
                row3.setVisibility(View.VISIBLE);
                row4.setVisibility(View.VISIBLE);
                row5.setVisibility(View.GONE);
                if (PrefsUtil.isLight()) {
                    img.setImageResource(R.drawable.ic_selector_expanded_light);
                }
                else {
                    img.setImageResource(R.drawable.ic_selector_expanded);
                }
                img.setContentDescription(this.getString(R.string.text_hide_item));
            }
            else {
                row2.setVisibility(View.GONE);
                row3.setVisibility(View.GONE);
                row4.setVisibility(View.GONE);
                row5.setVisibility(View.GONE);
                if (PrefsUtil.isLight()) {
                    img.setImageResource(R.drawable.ic_selector_collapsed_light);
                }
                else {
                    img.setImageResource(R.drawable.ic_selector_collapsed);
                }
                img.setContentDescription(this.getString(R.string.show));
            }
            // Listeners are attached on every call because a reloaded layout brings fresh views.
            row1.setOnClickListener(this);
            row2.setOnClickListener(this);
            row3.setOnClickListener(this);
            row4.setOnClickListener(this);
            row5.setOnClickListener(this);
            img.setOnClickListener(this);
            final AppCompatImageView img2 = this.rootView.findViewById(R.id.up_down_screen_arrow1);
            if (PrefsUtil.isLight()) {
                img2.setImageResource(R.drawable.action_search_light);
            }
            else {
                img2.setImageResource(R.drawable.action_search);
            }
            // Layout is requested on the rows' parent, the chart and the details panel so they
            // resize after the visibility changes.
            row2.getParent().requestLayout();
            this.rootView.findViewById(R.id.circle_chart).requestLayout();
            this.rootView.findViewById(R.id.stats_details).requestLayout();
        }
        catch (Exception ex) {}
    }
    
    static {
        // Equals the since value of the first drop-down entry.
        DEFAULT_MODE = 0;
    }
}
