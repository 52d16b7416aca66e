/*
 * Shows per-app battery and usage statistics as an expandable list, with a "since" baseline the
 * user can switch between charging, unplugged and a user-taken reset snapshot. reloadStats either
 * starts a BatteryStatsTask directly or, when the app has neither the BATTERY_STATS permission nor
 * usage access but root is available, binds to a stats service whose StatsHandler receives the
 * stats bytes, stores them in the stats field and then starts the task. The reset snapshot lives
 * in resetStats and is mirrored to a file by persistStatsRefs, and sinceMode -1 selects it as the
 * baseline. StatsAdapter renders StatsGroup rows, subtracting each group's baseStats from its
 * stats and scaling progress bars against the largest value it has seen. setupLayout must run
 * before the view-dependent methods, because it inflates rootView and sets the shared layout
 * params and icon size the adapter reads.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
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

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import lib3c.battery.at_gather_stats;
import lib3c.battery.utils.ccc71_bs_wl;
import lib3c.battery.utils.ccc71_bs_wl_details;
import lib3c.lib3c_root;
import lib3c.ui.install_helper.lib3c_install_helper;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_expandable_list_view;
import lib3c.ui.widgets.lib3c_progress_bar;
import lib3c.ui.widgets.lib3c_text_view;

/**
 * Acts as its own click, long-click and drop-down listener, so onClick and onItemLongClick
 * dispatch on the view id or tag. rootView and the tasks list come from BatteryMonitorFragment.
 */
@SuppressWarnings({"PointlessBooleanExpression", "ConstantConditions"})
public class StatsFragment2 extends BatteryMonitorFragment implements BatteryFragment, View.OnClickListener, AdapterView.OnItemLongClickListener, lib3c_drop_down.OnItemSelectedListener {

    // Latest loaded snapshot. It is null until the first load, and StatsHandler replaces it when
    // stats arrive from the service.
    public BatteryStats2 stats;
    // Snapshot taken when the user asks for a reset. It is passed as the baseline only while
    // sinceMode is -1, and persistStatsRefs writes it to disk or deletes the file when it is null.
    public BatteryStats2 resetStats;
    // Only its null-ness is tested in the code shown. For usage-only stats it decides whether
    // "since unplugged" can be offered or falls back to the reset mode.
    public BatteryEstimate batteryInfo;
    // Baseline mode 0. Besides this, the code uses StatsConstants.SINCE_UNPLUGGED and -1, which
    // means "since the resetStats snapshot".
    private final static int SINCE_CHARGING=0;

    // Preference keys: sincePrefKey stores the drop-down position (0 to 2), not the sinceMode
    // value, and typePrefKey likewise stores a position.
    public final String typePrefKey = "ui.stats.type";
    public final String sincePrefKey = "ui.stats.since";
    public int sinceMode = SINCE_CHARGING;
    // Used as bit flags by the adapter: 1 shows only entries with isAir set, 2 only those without
    // it, 3 both. Drop-down position p maps to statsType p + 1.
    public int statsType = 1;

    // Set by showGrantPrompt. onFragmentShown checks it to retry once usage access has been
    // granted.
    public boolean noPermission = false;
    public float ratio = 0.0f;
    // Divisor applied to totalMillis (after converting to seconds) before the value is handed to
    // PastStatsDialog.
    public double timeScale = 1.0;
    // These params objects are shared by every row the adapter builds, so margins changed in
    // setupLayout apply to all rows laid out afterwards.
    public LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    public LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    public LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
    public LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // Created in setupLayout and null before it runs. The adapter uses it for group icons and adds
    // its margins to a column width.
    public LinearLayout.LayoutParams iconParams;
    public int iconSize;
    // Wall-clock time of the last accepted reload in ms. Setting it to 0 defeats the one-minute
    // throttle in refreshStats and onFragmentShown.
    public long lastRefreshTime;
    // Details dialog currently on screen, or null. It is cleared only by the dismiss listener
    // installed in showDetailsDialog.
    public PastStatsDialog dialog;

    public StatsFragment2() {
    }

    //
    // Asynchronous task
    //

    public double totalMillis;
    public long pendingUpdate;

    /**
     * Starts the task that loads the stats
     */
    public static void startStatsTask(StatsFragment2 that, boolean refresh) {
        // The running task is kept in the inherited tasks list alongside the tasks started by
        // reloadStats.
        BackgroundTask task = new BatteryStatsTask(that, refresh).execute();
        that.tasks.add(task);
    }

    /**
     * Merges the given stats into the list, combining entries with the same uid or name
     */
    public static void mergeStats(StatsFragment2 that, ArrayList list, ArrayList added) {
        // Resolves a display name for each added entry and folds it into the first list entry with
        // the same uid or the same resolved name, via existing.add. Otherwise the entry is
        // appended. Each lookup scans the whole list, and the added entries have their name field
        // overwritten in place.
        for (int i = 0; i < added.size(); i++) {
            ccc71_bs_wl wl = (ccc71_bs_wl) added.get(i);
            String name;
            // Usage-only stats keep the raw name. Otherwise the app label is preferred, falling
            // back to the getName result.
            if (that.stats.isUsageOnly()) {
                name = wl.name;
            } else {
                name = wl.getName(that.getFragmentContext());
                AppInfo info = wl.appInfo;
                String label;
                if (info != null) {
                    label = info.label;
                } else {
                    label = name;
                }
                if (label != null && label.length() != 0) {
                    name = label;
                }
                // A resolved name that is just the uid as text (for example "1000") or the literal
                // "UID" carries no information, so the entry's own name is restored.
                if (name == null || name.equals(String.valueOf(wl.uid)) || name.equals("UID")) {
                    name = wl.name;
                }
            }
            // Anything after the first slash is dropped, so "com.example/svc" merges with
            // "com.example". A name that is still null becomes "unknown-uid-" plus the uid, for
            // example "unknown-uid-1013".
            if (name != null) {
                int slash = name.indexOf('/');
                if (slash != -1) {
                    name = name.substring(0, slash);
                }
            } else {
                name = "unknown-uid-" + wl.uid;
            }
            wl.name = name;
            for (int j = 0; j < list.size(); j++) {
                ccc71_bs_wl existing = (ccc71_bs_wl) list.get(j);
                // A uid match merges even when the names differ, and the first matching entry
                // wins. Setting wl to null marks the entry as consumed so it is not appended.
                if (wl.uid == existing.uid || wl.name.equals(existing.name)) {
                    existing.add(wl);
                    wl = null;
                    break;
                }
            }
            if (wl != null) {
                list.add(wl);
            }
        }
    }

    //
    // callbacks
    //

    @Override
    public void refreshStats() {
        // Throttles reloads: if the last one was at most 60000 ms ago and stats exist, nothing
        // happens. Example: a refresh 30 s after the previous one returns here, while a null stats
        // field always reloads.
        long now = StringUtils.currentTime();
        if ((now - lastRefreshTime) <= 60000 && stats != null) {
            // less than 1 minute, don't reload
            return;
        }
        lastRefreshTime = now;

        reloadStats(true);
    }

    @Override
    public void onSinceSelected(lib3c_drop_down spinner, int pos) {
        // Position 0 means since charging and position 1 means since unplugged. Position 2, or
        // position 1 for usage-only stats without batteryInfo (through the missing break),
        // switches to the reset baseline.
        switch (pos) {
            case 0:
                if (sinceMode != SINCE_CHARGING) {
                    sinceMode = SINCE_CHARGING;
                    reloadStats(false);
                }
                break;
            case 1:
                // Since-unplugged needs battery data. Usage-only stats without batteryInfo fall
                // through to the reset case.
                if (stats == null || !stats.isUsageOnly() || batteryInfo != null) {
                    if (sinceMode != StatsConstants.SINCE_UNPLUGGED) {
                        sinceMode = StatsConstants.SINCE_UNPLUGGED;
                        reloadStats(false);
                    }
                    break;
                }
                // Usage-only stats without battery info are shown since a reset
            case 2:
                // Asking for a reset
                if (resetStats != null && this.stats != null) {
                    // Both elapsed values use microseconds (elapsedRealtime ms × 1000). A snapshot
                    // reporting a longer elapsed period than the current stats cannot serve as
                    // their baseline, so it is dropped and replaced below.
                    long now = (SystemClock.elapsedRealtime() * 1000);
                    long reset_elapsed = resetStats.getElapsed(now, sinceMode);
                    long stats_elapsed = this.stats.getElapsed(now, sinceMode);
                    if (reset_elapsed > stats_elapsed) {
                        resetStats = null;
                    }
                }

                // No usable snapshot exists, so the current stats become the baseline and are
                // written to disk. When stats is still null, resetStats stays null.
                if (resetStats == null && this.stats != null) {
                    resetStats = stats;
                    persistStatsRefs();
                }
                // -1 makes the adapter and the dialog use resetStats as the baseline.
                sinceMode = -1;

                AppCompatImageButton resetButton = rootView.findViewById(ViewIds.button_reset);
                if (resetButton != null) {
                    if (Prefs.isLightTheme()) resetButton.setImageResource(LabelIds.navigation_cancel_light);
                    else resetButton.setImageResource(LabelIds.navigation_cancel);
                }
                reloadStats(true);

                break;
        }
        // The raw drop-down position is stored. setupLayout maps it back to a sinceMode on the
        // next layout.
        Prefs.putInt(sincePrefKey, pos);
        updateDetailRows();
    }

    @SuppressWarnings("ConstantConditions")
    public final void persistStatsRefs() {
        // The snapshot file is <dataDir>/stats.refs under the application context. A null
        // resetStats deletes the file, so a cleared reset does not come back from disk. Without a
        // context nothing is written.
        Context context = getFragmentContext();
        if (context == null) return;
        context = context.getApplicationContext();
        String file = StringUtils.concat(new StringBuilder(), context.getApplicationInfo().dataDir, "/stats.refs");
        if (resetStats == null) {
            (new File(file)).delete();
        } else {
            resetStats.saveToFile(file);
        }
    }

    @Override
    public String getHelpUrl() {
        return "https://help.example/android/?q=node/573";
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1001 comes from the install helper started in onClick. Request 100 carries an
        // action string from another screen.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // Only acts while the install helper reports a pending operation. A cancelled result
            // just lets the helper finish it.
            if (resultCode != Activity.RESULT_CANCELED && lib3c_install_helper.isPending()) {
                // A "reboot" action offers a reboot through the negative button, with
                // DialogClickRelay as its listener. Any other success rebuilds the layout and
                // forces a reload, since the new install may change what stats are reachable.
                if (data != null && "reboot".equals(data.getAction())) {
                    ThemedAlertDialogBuilder alertDialogBuilder = Base64Util.createDialogBuilder(getActivity());
                    alertDialogBuilder.withMessage(StringIds.text_all_succeeded_reboot);
                    alertDialogBuilder.withIcon(LabelIds.clear);
                    alertDialogBuilder.withPositiveButton(android.R.string.ok, null);
                    alertDialogBuilder.withNegativeButton(StringIds.easy_reboot_title, new DialogClickRelay(this));
                    alertDialogBuilder.show();
                }
                else {
                    setupLayout(null, null);
                    reloadStats(true);
                }
            } else if (resultCode == Activity.RESULT_CANCELED && lib3c_install_helper.isPending()) {
                lib3c_install_helper.finishPending(getActivity());
            }
        }
        else if (requestCode == 100 && resultCode != Activity.RESULT_CANCELED && data != null) {
            String action = data.getAction();
            // Each listed action walks the host through the backups, apps, easy and event tabs in
            // that order. getActivity is read again before each call and null results are skipped,
            // then the list is rebuilt without a refresh.
            if ("uninstall".equals(action) || "reset".equals(action) || "move".equals(action) || "backup".equals(action)) {
                // Returns before touching the activity once the fragment's state has been lost.
                if (isStateLost()) return;
                TabHostActivity activity = (TabHostActivity) getActivity();
                if (activity != null) activity.selectTab("backups");
                activity = (TabHostActivity) getActivity();
                if (activity != null) activity.selectTab("apps");
                activity = (TabHostActivity) getActivity();
                if (activity != null) activity.selectTab("easy");
                activity = (TabHostActivity) getActivity();
                if (activity != null) activity.selectTab("event");
                reloadStats(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping any of the four summary values flips the mA/percentage preference. A reload
        // without refresh redraws with the existing stats.
        if (v.getId() == ViewIds.battery_pt ||
                v.getId() == ViewIds.screen_on_pt ||
                v.getId() == ViewIds.wifi_on_pt ||
                v.getId() == ViewIds.bt_on_pt) {
            BatterySettings.setPreferMa(!BatterySettings.isPreferMa());
            reloadStats(false);
        }
        else if (v.getId() == ViewIds.button_grant) {
            try {
                // Opens the system usage-access screen. Devices without it raise an exception and
                // get a "not available" dialog instead.
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivity(intent);
            } catch (Exception e) {
                new ConfirmDialog(getActivity(), StringIds.text_not_available, null, false, false);
            }
        }
        else if (v.getId() == ViewIds.button_root) {
            // Runs off the UI thread: checks for root, then uses a root shell to grant
            // BATTERY_STATS to this package if it is still denied.
            new BackgroundTask<Void, Void, Void>(10) {
                @Override
                public Void doInBackground(Void... params) {
                    lib3c_root.checkRoot();

                    Context context = StatsFragment2.this.getFragmentContext();
                    if (context.checkCallingOrSelfPermission(android.Manifest.permission.BATTERY_STATS) == PackageManager.PERMISSION_DENIED) {
                        lib3c_root.runCommand(true, "pm grant " + context.getPackageName()
                                + " android.permission.BATTERY_STATS");
                    }

                    return null;
                }

                @Override
                public void onPostExecute(Void params) {
                    // Success is judged only by lib3c_root.hasRoot. With root, the layout is
                    // rebuilt and stats reloaded so the new permission is used; otherwise a
                    // failure toast is shown.
                    if (lib3c_root.hasRoot) {
                        setupLayout(null, null);
                        reloadStats(true);
                    } else
                        ToastHelper.showToast(StatsFragment2.this, StringIds.text_op_failed, false);
                }
            }.execute();
        }
        else if (v.getId() == ViewIds.button_install) {
            try {
                // Launches the install helper with the stats-install extras. Its result returns as
                // request 1001 to onActivityResult, and a failure to start is ignored.
                Intent intent = new Intent(getFragmentContext(), lib3c_install_helper.class);
                intent.putExtra("ccc71.at.APK_INSTALL", true);
                intent.putExtra("ccc71.at.apk.install.stats", true);
                startActivityForResult(intent, 1001);
            } catch (Exception e) {
                // do nothing
            }
        }
        else if (v.getId() == ViewIds.button_reset) {
            // Just toggle the stats reset
            AppCompatImageButton resetButton = (AppCompatImageButton) v;
            // A reset is active, so the press clears it, restores the accept icon and deletes the
            // snapshot file.
            if (resetStats != null) {
                resetStats = null;
                if (Prefs.isLightTheme()) resetButton.setImageResource(LabelIds.ic_action_accept_light);
                else resetButton.setImageResource(LabelIds.ic_action_accept);
                persistStatsRefs();
                
                // If we remove the reset, then select Since polling/charging
                lib3c_drop_down dropList = rootView.findViewById(ViewIds.stat_type);
                // Drop-down positions that meant "since reset" go back to 0: position 2 always,
                // and position 1 only for usage-only stats, where it falls through to the reset
                // mode. Example: usage-only with position 1 selected ends on position 0 with
                // sinceMode 0.
                if (dropList.getSelected() != 2) {
                	if (stats != null && stats.isUsageOnly() && dropList.getSelected() == 1) {
		                dropList.setSelected(0);
		                sinceMode = 0;
	                }
                } else {
	                dropList.setSelected(0);
	                sinceMode = 0;
                }
                
                reloadStats(true);
                Prefs.putInt(sincePrefKey, 0);
            }
            else {
                // No reset is active, so one starts: the last drop-down entry is selected and the
                // current stats become the snapshot. A null stats field leaves resetStats null,
                // and the file is deleted.
                lib3c_drop_down dropList = rootView.findViewById(ViewIds.stat_type);
	            if (dropList != null) {
		            dropList.setSelected(dropList.getEntries().length - 1);
	            }
                resetStats = stats;
                persistStatsRefs();
                sinceMode = -1;
                if (Prefs.isLightTheme()) resetButton.setImageResource(LabelIds.navigation_cancel_light);
                else resetButton.setImageResource(LabelIds.navigation_cancel);
                reloadStats(true);
                // The stored position must mean "reset" when read back by setupLayout. For
                // usage-only stats that is 1 (it resolves to -1 when batteryInfo is null),
                // otherwise 2.
                if (stats != null && stats.isUsageOnly()) {
                    Prefs.putInt(sincePrefKey, 1);
                } else {
                    Prefs.putInt(sincePrefKey, 2);
                }
            }
        }
        else if (v.getId() == ViewIds.stat_row_3) {
            // The third summary row opens the details dialog instead of toggling.
            showDetailsDialog();
        }
        else if (v.getId() == ViewIds.stat_row_1 || v.getId() == ViewIds.stat_row_2 || v.getId() == ViewIds.stat_row_4 || v.getId() == ViewIds.stat_row_5 || v.getId() == ViewIds.up_down_arrow1) {
            // The new state is the opposite of row 2's current visibility. It is stored in
            // "uiStatsDetails", and updateDetailRows applies it.
            boolean hiding = rootView.findViewById(ViewIds.stat_row_2).getVisibility() == View.VISIBLE;
            Prefs.putBoolean("uiStatsDetails", !hiding);
            updateDetailRows();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Rebuilds everything for the new configuration. lastRefreshTime is zeroed before the
        // forced reload. An open dialog is dismissed and recreated so it also uses the new
        // configuration.
        super.onConfigurationChanged(newConfig);

        setupLayout(null, null);
        updateDetailRows();
        lastRefreshTime = 0;
        reloadStats(true);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            showDetailsDialog();
        }
    }

    //
    // functions
    //

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Zeroing the refresh time makes the first onFragmentShown reload regardless of the
        // one-minute throttle.
        lastRefreshTime = 0;
        setupLayout(inflater, container);
        return rootView;
    }

    // With an inflater and a container, a fresh layout is inflated into them. Otherwise the
    // existing root is re-inflated, as done after configuration changes or permission changes.
    public final void setupLayout(LayoutInflater inflater, ViewGroup container) {
        if (inflater != null && container != null) {
            inflateInto(inflater, container, LayoutRes.at_past_stats);
        }
        else {
            inflateLayout(LayoutRes.at_past_stats);
        }

        // Cleared on every rebuild. showGrantPrompt sets it again if access is still missing.
        noPermission = false;

        // Icon side is (textScale + 6) dp converted to pixels. Example: text scale 12 at density 2
        // gives (12 + 6) × 2 = 36 px, with 3 dp (6 px) margins on each side.
        float scale = getResources().getDisplayMetrics().density;
        float textScale = Prefs.getTextScale();

        // Define the size of the application icons
        iconSize = (int) ((textScale + 6) * scale);
        iconParams = new TableRow.LayoutParams(iconSize, iconSize);
        int iconMarginSize = (int) (3 * scale);
        iconParams.setMargins(iconMarginSize, iconMarginSize, iconMarginSize, iconMarginSize);
        iconParams.gravity = Gravity.CENTER;

        // Large screens get tighter bar and value margins. All margins are converted from dp to
        // pixels by density.
        if (Base64Util.isLargeScreen(getFragmentContext())) {
            barParams.setMargins((int) (5 * scale), (int) (1 * scale), (int) (1 * scale), (int) (1 * scale));
            valueParams.setMargins((int) (2 * scale), 0, (int) (2 * scale), 0);
        } else {
            barParams.setMargins((int) (20 * scale), (int) (5 * scale), (int) (5 * scale), (int) (5 * scale));
            valueParams.setMargins((int) (5 * scale), 0, (int) (5 * scale), 0);
        }
        valueParams.gravity = Gravity.CENTER_VERTICAL;

        labelParams.gravity = Gravity.CENTER_VERTICAL;

        // These row margins are raw pixels and are not scaled by density.
        rowParams.rightMargin = 5;
        rowParams.leftMargin = 0;

        // Set since mode
        int sinceIndex = Prefs.getInt(sincePrefKey, 0);
        // Maps the stored drop-down position to a baseline. Position 1 on usage-only stats without
        // batteryInfo means the reset mode, matching the fall-through in onSinceSelected. Any
        // other stored value leaves sinceMode as it was.
        switch (sinceIndex) {
            case 0:
                sinceMode = SINCE_CHARGING;
                break;
            case 1:
                if (stats != null && stats.isUsageOnly() && batteryInfo == null) {
                    sinceMode = -1;
                }
                else {
                    sinceMode = StatsConstants.SINCE_UNPLUGGED;
                }
                break;
            case 2:
                sinceMode = -1;
                break;
        }

        // Set stats type
        statsType = 1;
        // Stored position 1 becomes statsType 2, position 2 becomes 3, and anything else leaves
        // the default 1, the same p + 1 mapping used by onStatsTypeSelected.
        int type = Prefs.getInt(typePrefKey, 1);
        switch (type) {
            case 1:
                statsType = 2;
                break;
            case 2:
                statsType = 3;
                break;
        }

        // The reset button shows the cancel icon while the reset baseline is selected and the
        // accept icon otherwise, in the light or dark variant.
        AppCompatImageButton resetButton = rootView.findViewById(ViewIds.button_reset);
        if (resetButton != null) {
            resetButton.setOnClickListener(this);
            if (sinceMode == -1) {
                if (Prefs.isLightTheme()) resetButton.setImageResource(LabelIds.navigation_cancel_light);
                else resetButton.setImageResource(LabelIds.navigation_cancel);
            } else {
                if (Prefs.isLightTheme()) resetButton.setImageResource(LabelIds.ic_action_accept_light);
                else resetButton.setImageResource(LabelIds.ic_action_accept);
            }
        }

        lib3c_drop_down statTypeDrop = rootView.findViewById(ViewIds.stat_type);
        if (statTypeDrop != null) {
            // Usage-only stats get one of two usage entry lists. With the shorter one, a stored
            // position above 1 is not applied, so the drop-down keeps its default selection.
            if (stats != null && stats.isUsageOnly()) {
                if (Prefs.isUsageFull(getFragmentContext())) {
                    statTypeDrop.setEntries(getResources().getStringArray(ArrayIds.stats_types_entries_usage_full));
                    statTypeDrop.setSelected(sinceIndex);
                } else {
                    statTypeDrop.setEntries(getResources().getStringArray(ArrayIds.stats_types_entries_usage));
                    if (sinceIndex <= 1) {
                        statTypeDrop.setSelected(sinceIndex);
                    }
                }
            } else {
                statTypeDrop.setEntries(getResources().getStringArray(ArrayIds.stats_types_entries));
                statTypeDrop.setSelected(sinceIndex);
            }
            statTypeDrop.setOnItemSelectedListener(this);
        }
        lib3c_drop_down usageTypeDrop = rootView.findViewById(ViewIds.usage_type);
        if (usageTypeDrop != null) {
            usageTypeDrop.setEntries(getResources().getStringArray(ArrayIds.usage_types_entries));
            // Usage-only stats always use usage type 1 and hide the picker. Otherwise the stored
            // type position is shown and changes go through UsageTypeListener.
            if (stats != null && stats.isUsageOnly()) {
                usageTypeDrop.setSelected(1);
                usageTypeDrop.setEnabled(false);
                usageTypeDrop.setVisibility(View.GONE);
            } else {
                usageTypeDrop.setSelected(type);
                usageTypeDrop.setOnItemSelectedListener(new UsageTypeListener(this));
            }
        }
    }

    // Does nothing until stats are loaded. The snapshot is passed only in reset mode, and the
    // period in seconds is totalMillis / 1000 / timeScale. Example: 7200000 ms with timeScale 2
    // gives 3600.
    public final void showDetailsDialog() {
        if (stats == null) {
            return;
        }
        dialog = new PastStatsDialog(getActivity(), stats, sinceMode == -1 ? resetStats : null, totalMillis / 1000 / timeScale, sinceMode);
        dialog.show();
        // The listener captures the dialog it was created for and clears the field only if that
        // dialog is still current. A late dismissal of an older dialog therefore cannot null out a
        // newer one.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            private final PastStatsDialog previous = dialog;

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (previous == dialog) {
                    dialog = null;
                }
            }
        });
    }

    // Expands or collapses summary rows 2 to 4 from the "uiStatsDetails" preference (row 5 stays
    // hidden either way). Usage-only stats are always collapsed, and their arrow and usage picker
    // are hidden. Any exception from views absent in the current layout, such as the grant-prompt
    // layout, is swallowed.
    public final void updateDetailRows() {
        try {
            final View row1 = rootView.findViewById(ViewIds.stat_row_1);
            final View row2 = rootView.findViewById(ViewIds.stat_row_2);
            final View row3 = rootView.findViewById(ViewIds.stat_row_3);
            final View row4 = rootView.findViewById(ViewIds.stat_row_4);
            final View row5 = rootView.findViewById(ViewIds.stat_row_5);
            if (row2 == null || row1 == null) {
                return;
            }
            final AppCompatImageView arrow = rootView.findViewById(ViewIds.up_down_arrow1);
            boolean usageOnly = (stats != null && stats.isUsageOnly());
            lib3c_drop_down usagePopup = rootView.findViewById(ViewIds.usage_type);
            if (usageOnly) {
                usagePopup.setVisibility(View.GONE);
            }
            // The collapsed arrow uses the "show" description and the expanded one the "hide"
            // description, so accessibility text follows the state.
            if (usageOnly || !Prefs.getBoolean("uiStatsDetails", true)) {
                row2.setVisibility(View.GONE);
                row3.setVisibility(View.GONE);
                row4.setVisibility(View.GONE);
                row5.setVisibility(View.GONE);
                if (usageOnly) {
                    arrow.setVisibility(View.GONE);
                } else {
                    arrow.setImageResource(Prefs.isLightTheme() ?
                            LabelIds.ic_selector_collapsed_light :
                            LabelIds.ic_selector_collapsed);
                    arrow.setContentDescription(getString(StringIds.show));
                }
            } else {
                row2.setVisibility(View.VISIBLE);
                row3.setVisibility(View.VISIBLE);
                row4.setVisibility(View.VISIBLE);
                row5.setVisibility(View.GONE);
                arrow.setImageResource(Prefs.isLightTheme() ?
                        LabelIds.ic_selector_expanded_light :
                        LabelIds.ic_selector_expanded);
                arrow.setContentDescription(getString(StringIds.text_hide_item));
            }
            // Click handling is only wired for full stats. In usage-only mode the summary rows do
            // not toggle.
            if (!usageOnly) {
                row1.setOnClickListener(this);
                row2.setOnClickListener(this);
                row3.setOnClickListener(this);
                row4.setOnClickListener(this);
                row5.setOnClickListener(this);
                arrow.setOnClickListener(this);
                AppCompatImageView icon = rootView.findViewById(ViewIds.up_down_screen_arrow1);
                if (Prefs.isLightTheme()) icon.setImageResource(LabelIds.action_search_light);
                else icon.setImageResource(LabelIds.action_search);
            } else {
                rootView.findViewById(ViewIds.circle_chart).setVisibility(View.GONE);
                
                // For usage-only stats, the consumed-battery view appears only when batteryInfo
                // exists and the stored "since" position is 1 (since unplugged).
                int selected = Prefs.getInt(sincePrefKey, 0);
                View consumed = rootView.findViewById(ViewIds.battery_consumed);
                if (batteryInfo != null && selected == 1) consumed.setVisibility(View.VISIBLE);
                else consumed.setVisibility(View.GONE);
            }
            row2.getParent().requestLayout();
            rootView.findViewById(ViewIds.circle_chart).requestLayout();
            rootView.findViewById(ViewIds.stats_details).requestLayout();
        } catch (Exception e) {
            // no row?
        }
    }

    // Shows the progress indicator and detaches the list adapter, then starts a BatteryStatsTask,
    // which hides the indicator when done. With refresh set and stats missing or invalid, the app
    // may lack both BATTERY_STATS and usage access. In that case, with root it binds to the stats
    // service and returns, and StatsHandler starts the task once data arrives. Without root it
    // falls through and starts the task with the current stats.
    public final void reloadStats(boolean refresh) {
		// sanity check
		if (rootView == null) return;

        // show progress indicator
		View view = rootView.findViewById(ViewIds.progress_indicator);
		if (view != null)
			view.setVisibility(View.VISIBLE);
		
		// force reloading the adapter
		view = rootView.findViewById(ViewIds.stat_table);
		// Clearing the adapter drops all rows so the task's new adapter rebuilds them.
		if (view != null)
			((lib3c_expandable_list_view)view).setAdapter((ExpandableListAdapter)null);
		
		// reload the stats, if not already done
        if (refresh && (stats == null || stats.isValid() == false)) {
            // can we get stats directly?
            if (getFragmentContext().checkCallingOrSelfPermission(android.Manifest.permission.BATTERY_STATS) == PackageManager.PERMISSION_DENIED &&
                    !AppUtils.hasUsageStatsAccess(getFragmentContext())) {
                Log.w("3c.app.bm", "Stats invalid or null: " + stats);
                if (lib3c_root.hasRoot) {
                    Log.w("3c.app.bm", "Connecting to app stats service");

                    // Once connected, sends message what=1 with a replyTo Messenger wrapping
                    // StatsHandler, which receives the stats and unbinds later. A failed send
                    // unbinds at once.
                    ServiceConnection connection = new ServiceConnection() {
                        private Messenger messenger = null;

                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            messenger = new Messenger(service);
                            try {
                                Message msg = Message.obtain(null, 1);
                                msg.replyTo = new Messenger(new StatsHandler(this, StatsFragment2.this));
                                messenger.send(msg);
                            } catch (RemoteException e) {
                                Log.e("3c.app.bm", "Could not send message to app stats service", e);
                                StatsFragment2.this.getFragmentContext().unbindService(this);
                            }
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName className) {
                            // Losing the service switches the screen to the grant prompt.
                            Log.e("3c.app.bm", "Disconnected from app stats service" + className);
                            messenger = null;
                            showGrantPrompt();
                        }
                    };

                    // The service is addressed by package "ccc71.at.system" and the
                    // at_gather_stats class name. A failed bind shows the grant prompt instead.
                    ComponentName cn = new ComponentName("ccc71.at.system", at_gather_stats.class.getName());
                    Intent intent = new Intent();
                    intent.setComponent(cn);
                    if (!Base64Util.bindService(getFragmentContext(), intent, connection)) {
                        Log.w("3c.app.bm", "Failed to bind to app stats service");
                        showGrantPrompt();
                    }
                    // The task is not started here. StatsHandler starts it when stats arrive, or
                    // with empty stats on error.
                    return;
                }
            }
        }
		updateDetailRows();

		// load stats, will hide the progress indicator when done
        BackgroundTask task = new BatteryStatsTask(this, refresh).execute();
		tasks.add(task);
	}

    // Replaces the stats layout with the permission prompt. The root button is made visible and
    // both buttons route to onClick, whose handlers rebuild the layout on success.
    public final void showGrantPrompt() {
        noPermission = true;
        inflateLayout(LayoutRes.at_lolipop_disabled);

        Button button = rootView.findViewById(ViewIds.button_root);
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);
        }
        button = rootView.findViewById(ViewIds.button_grant);
        if (button != null) {
            button.setOnClickListener(this);
        }
    }

    // Receives stats from the service. what=1 carries the whole byte array under "stats". what=2
    // announces a size and allocates the buffer, and each what=3 appends a "chunk" until exactly
    // that many bytes have arrived. what=4 reports an error and yields empty stats. The fragment
    // is held weakly, and the context is captured at construction so unbinding still works after
    // the fragment is gone.
    public static class StatsHandler extends Handler {
        public byte[] buffer;
        public WeakReference<StatsFragment2> fragmentRef;
        public Context context;
        public int expectedSize;
        public int bytesRead;
        public ServiceConnection connection;

        public StatsHandler(ServiceConnection connection, StatsFragment2 fragment) {
            this.context = fragment.getFragmentContext();
            this.fragmentRef = new WeakReference<>(fragment);
            this.connection = connection;
        }

        @Override
        public void handleMessage(Message msg) {
            StatsFragment2 fragment;

            switch (msg.what) {
                case 1: // statistics
                    // Retrieve the statistics
                    byte[] data = msg.getData().getByteArray("stats");

                    fragment = fragmentRef.get();
                    if (fragment != null) {
                        if (data != null) {
                            // Parsed stats replace the fragment's snapshot, and the list task
                            // starts with refresh off.
                            fragment.stats = new BatteryStats2(context, data);
                            startStatsTask(fragment, false);
                        } else {
                            Log.e("3c.app.bm", "Could not retrieve stats from service");
                        }
                    }
                    break;

                case 2: // size
                    Bundle bundle = msg.getData();
                    expectedSize = bundle.getInt("size");
                    // A size message must come before any chunk, since chunks write into this
                    // buffer. Returning skips the unbind so the connection stays open for the
                    // chunks.
                    buffer = new byte[expectedSize];
                    bytesRead = 0;
                    return;

                case 3: // chunk
                    byte[] chunk = msg.getData().getByteArray("chunk");
                    if (chunk != null) {
                        for (byte b : chunk) {
                            // Chunks are appended in arrival order at the running offset
                            // bytesRead.
                            buffer[bytesRead++] = b;
                        }

                        // Returns without unbinding until the byte count matches the announced
                        // size. Example: size 10000 sent as 4096, 4096 and 1808 bytes completes on
                        // the third chunk.
                        if (bytesRead != expectedSize) return;

                        fragment = fragmentRef.get();
                        if (fragment != null) {
                            fragment.stats = new BatteryStats2(context, buffer);
                            startStatsTask(fragment, false);
                        }
                    }
                    break;

                case 4: // error
                    fragment = fragmentRef.get();
                    if (fragment != null) {
                        // The error case still builds a stats object, from null data and 0, so the
                        // task runs and the progress indicator is cleared.
                        fragment.stats = new BatteryStats2(context, null, 0L);
                        startStatsTask(fragment, false);
                    }
                    break;
            }

            // Reached after a full stats message, a completed or null chunk, an error or any other
            // code, ending the connection.
            context.unbindService(connection);
        }
    }

	// Group 0 is a header whose stats field is null, and the others are app groups with their
	// detail children. Column widths timeWidth, startsWidth and usageWidth only grow: when a group
	// row measures wider text, every registered row is widened to match.
	public static class StatsAdapter extends BaseExpandableAdapter implements View.OnLongClickListener, View.OnClickListener {
		public ArrayList<StatsGroup> groups;
		public HashMap<StatsGroup, ArrayList<ccc71_bs_wl_details> > childrenMap = new HashMap<>();
		public int precision;
		public ccc71_bs_wl totalStats;
		public double maxValue;
		public double totalTime;
		public WeakReference<StatsFragment2> fragmentRef;
		public int timeWidth, startsWidth, usageWidth;
		public float textSize; 
		public boolean showRaw;
		public Paint paint = new Paint();
		public ArrayList<WeakReference<LinearLayout> > rowLayouts = new ArrayList<>();  

		/**
		 * Seeds maxValue from group 1 with the same formula as the selected type, (usage / 1000) /
		 * totalTime. Example: powerUsage 36000 over totalTime 3600 gives 0.01 for type 2. Children
		 * with larger values raise it.
		 */
		public StatsAdapter(StatsFragment2 that, ArrayList<StatsGroup> sub_groups, ccc71_bs_wl ts, int prec, double total_time) {
			super(that.getFragmentContext());
			fragmentRef = new WeakReference<>(that);
			groups = sub_groups;
			precision = prec;
			totalTime = total_time;
			totalStats = ts;
			showRaw = BatterySettings.isPreferMa();
			textSize = Prefs.getTextScale();
			
			// calculate some metrics
			if (groups.size() > 1) {
				ccc71_bs_wl first = groups.get(1).stats;
				if ((that.statsType & 3) == 3)
					maxValue = (first.powerUsage+first.airUsage)/1000.0/totalTime;
				else if ((that.statsType & 1) == 1)
					maxValue = first.airUsage/1000.0/totalTime;
				else
					maxValue = first.powerUsage/1000.0/totalTime;
			}
			
			// build the sorted children widget list
			for (StatsGroup group : groups) {
				// For each app group, children are kept only if they match the type filter, have a
				// nonzero value or time, and have a positive count, time or usage left after
				// subtracting the baseline. They are then sorted with UsageComparator.
				ArrayList<ccc71_bs_wl_details> sub_children = new ArrayList<>();
				// The header group has no stats and gets no childrenMap entry, so getChildrenCount
				// reports 0 for it.
				if (group.stats == null) continue;
				for (ccc71_bs_wl_details details : group.stats.details) {
					// Only matching types
					if ((that.statsType == 1 && !details.isAir) ||
							(that.statsType == 2 && details.isAir)) continue;

					double value = (details.usage/1000.0)/total_time;
					if (maxValue < value) maxValue = value;
					// The value is truncated before the test, so a detail worth 0.4 with time 0 is
					// skipped, while the same value with any time is kept.
					if (((long)value) == 0 && details.time == 0) continue;
					
					// Create a copy as we are going to change the values
					details = new ccc71_bs_wl_details(
							details.isAir,
							details.name,
							details.time, 
							details.count,
							details.usage
							);
					
					if (group.baseStats != null) {
						for (ccc71_bs_wl_details base_details: group.baseStats.details) {
							// Only matching types
							if ((that.statsType == 1 && !base_details.isAir) ||
									(that.statsType == 2 && base_details.isAir))
								continue;
							// Baseline entries match on both name and isAir. Every matching entry
							// is subtracted, so duplicates in the baseline subtract more than
							// once.
							if (base_details.name.equals(details.name) && (base_details.isAir == details.isAir)) {
								details.count -= base_details.count;
								details.usage -= base_details.usage;
								details.time -= base_details.time;
							}
						}
					}
					if (details.count > 0 || details.time > 0 || details.usage > 0) {
						sub_children.add(details);
					}
				}
				
				Collections.sort(sub_children, new ccc71_bs_wl.UsageComparator(total_time)); 
				childrenMap.put(group, sub_children);
			}

			// calculate the first column size
			paint.setTextSize(textSize*that.getResources().getDisplayMetrics().scaledDensity);
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			StatsGroup group = groups.get(groupPosition);
			if (group != null && this.childrenMap.get(group) != null)
				return this.childrenMap.get(group).get(childPosition);
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// The id is the hash of the child object returned by getChild.
			return getChild(groupPosition, childPosition).hashCode();
		}

		@SuppressLint("DefaultLocale")
        @Override
		public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
			// Returns the recycled view unchanged once the fragment has been collected.
			StatsFragment2 that = fragmentRef.get();
			if (that == null) return convertView;
			Context context = that.getFragmentContext();

			StatsGroup group = groups.get(groupPosition);
			ccc71_bs_wl_details details = (this.childrenMap.get(group) != null) ? childrenMap.get(group).get(childPosition) : null;
			
			LinearLayout holder;
			TextView label_view, time_view, starts_view, percent_view; 
			ProgressBar air_view;

			// Each child is a vertical holder: a horizontal row (label, time, count, value) and
			// then a progress bar. Recycled holders are read back by these child positions, so the
			// order must stay in step with the unpacking below.
			if (convertView == null) {
				holder = new LinearLayout(context);
				holder.setOrientation(LinearLayout.VERTICAL);
				holder.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

				LinearLayout layout = new LinearLayout(context);
				holder.addView(layout, that.rowParams);

				// Label
				label_view = new lib3c_text_view(context);
				// The label scrolls as a one-line marquee. Setting it selected starts the marquee,
				// and -1 repeats it indefinitely.
				label_view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				label_view.setMarqueeRepeatLimit(-1);
				label_view.setLines(1);
				label_view.setHorizontallyScrolling(true);
				label_view.setSelected(true);
				label_view.setTextSize(textSize);
				layout.addView(label_view, that.labelParams);

				// Time
				time_view = new lib3c_text_view(context);
				time_view.setGravity(Gravity.END);
				time_view.setTextSize(textSize);
				layout.addView(time_view, that.valueParams);

				// Starts
				starts_view = new lib3c_text_view(context);
				starts_view.setGravity(Gravity.END);
				starts_view.setTextSize(textSize);
				layout.addView(starts_view, that.valueParams);

				// Percent
				percent_view = new lib3c_text_view(context);
				percent_view.setGravity(Gravity.END);
				percent_view.setTextSize(textSize);
				layout.addView(percent_view, that.valueParams);

				// Column widths are copied from the adapter when the row is built. Later widening
				// by getGroupView does not reach existing child rows.
				time_view.setWidth(timeWidth);
				starts_view.setWidth(startsWidth);
				percent_view.setWidth(usageWidth);
				
				// Progress bar
				air_view = new lib3c_progress_bar(context, null);
				air_view.setMax(100);
				holder.addView(air_view, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			else {
				holder = (LinearLayout) convertView;
				LinearLayout layout = (LinearLayout) holder.getChildAt(0);
				air_view = (lib3c_progress_bar) holder.getChildAt(1);
				label_view = (TextView) layout.getChildAt(0);
				time_view = (TextView) layout.getChildAt(1);
				starts_view = (TextView) layout.getChildAt(2);
				percent_view = (TextView) layout.getChildAt(3);
			}

			// Returns the original convertView, possibly null, when the group has no child at that
			// position.
			if (details == null) return convertView;
			
			label_view.setText(details.name);
			
			// Starts
			double starts = details.usage/1000.0/totalTime;
			StringUtils.setTimeText(details.time, 1000, time_view);
			starts_view.setText(String.valueOf(details.count));

			// bars
			if (showRaw) {
				// Raw mode shows the truncated rate. Otherwise the rate × 10000 is rounded by
				// roundTo, cast to long and divided by 100. Example: if roundTo gives 123, the
				// cell shows "1.23".
				percent_view.setText(String.valueOf((long)starts));
			} else {
				percent_view.setText(String.format("%.02f", (long) StringUtils.roundTo(precision, precision, starts*10000, precision) / 100f)); 
			}

			// Bars are percentages of maxValue: air details use the secondary progress and the
			// others the primary. Example: a rate of 0.005 against maxValue 0.01 fills 50. With
			// maxValue 0 the bar is left unchanged.
			if (maxValue != 0) {
				if (details.isAir) {
					air_view.setProgress(0);
					air_view.setSecondaryProgress((int) (starts*100/maxValue));
				} else {
					air_view.setSecondaryProgress(0);
					air_view.setProgress((int) (starts*100/maxValue));
				}
			}
			
			// Tag for copy to clipboard
			holder.setTag(details);
			
			return holder;
		}

		@SuppressLint({"SetTextI18n", "DefaultLocale"})
        @Override
		public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
			StatsFragment2 that = fragmentRef.get();
			if (that == null) return convertView;
			Context context = that.getFragmentContext();
			
			StatsGroup group = groups.get(groupPosition);
			ccc71_bs_wl base_stats = group.baseStats;
			ccc71_bs_wl stats;
			LinearLayout holder;
			AppCompatImageView icon_view;
			TextView label_view, time_view, starts_view, percent_view;
			ProgressBar air_view;
			
			if (convertView == null) {
				holder = new LinearLayout(context);
				holder.setOrientation(LinearLayout.VERTICAL);
				holder.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

				LinearLayout layout = new LinearLayout(context);
				// Only newly built group rows are registered, weakly, so later width increases can
				// reach them without keeping them alive.
				rowLayouts.add(new WeakReference<>(layout));
				holder.addView(layout, that.rowParams);

				// icon
				icon_view = new AppCompatImageView(context);
				icon_view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				layout.addView(icon_view, that.iconParams);
				
				// label
				label_view = new lib3c_text_view(context);
				label_view.setSingleLine();
				label_view.setEllipsize(TextUtils.TruncateAt.END);
				layout.addView(label_view, that.labelParams);

				float textSize = Prefs.getTextScale();

				// time
				time_view = new lib3c_text_view(context);
				time_view.setGravity(Gravity.END);
				time_view.setTextSize(textSize);
				layout.addView(time_view, that.valueParams);

				// starts
				starts_view = new lib3c_text_view(context);
				starts_view.setGravity(Gravity.END);
				starts_view.setTextSize(textSize);
				layout.addView(starts_view, that.valueParams);
				// INVISIBLE rather than GONE keeps the column's space, so usage-only rows stay
				// aligned.
				if (that.stats != null && that.stats.isUsageOnly()) {
					starts_view.setVisibility(View.INVISIBLE);
				}

				// percent
				percent_view = new lib3c_text_view(context);
				percent_view.setGravity(Gravity.END);
				percent_view.setTextSize(textSize);
				layout.addView(percent_view, that.valueParams);

				// Progress bar
				air_view = new lib3c_progress_bar(context, null);
				air_view.setMax(100);
				holder.addView(air_view, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			else {
				holder = (LinearLayout) convertView;
				LinearLayout row = (LinearLayout) holder.getChildAt(0);
				air_view = (lib3c_progress_bar) holder.getChildAt(1);
				icon_view = (AppCompatImageView) row.getChildAt(0);
				label_view = (TextView) row.getChildAt(1);
				time_view = (TextView) row.getChildAt(2);
				starts_view = (TextView) row.getChildAt(3);
				percent_view = (TextView) row.getChildAt(4);
				// Reused holders are trimmed back to the row and the bar by removing any third
				// child.
				if (holder.getChildCount() > 2) {
					holder.removeViewAt(2);
				}
			}
			
			// Remove the background color and padding for the whole section
			if (groupPosition == 0) {
				holder.setBackground(null);
				holder.setPadding(0,0,0,0);
			}
			
			// the label
			if ((stats = group.stats) != null) {
				label_view.setText(stats.name);
				label_view.setTextSize(textSize);
				label_view.setTextColor(group.color);
				air_view.setVisibility(View.VISIBLE);
			}
			else {
				// The header label counts the app groups by excluding itself. Example: 5 groups
				// give "(4)".
				@SuppressWarnings("ConstantConditions")
                String label = context.getString(StringIds.text_name) + " (" + (getGroupCount() - 1) + ")";
				label_view.setText(label);
				label_view.setTextSize(textSize*0.8f);
				label_view.setTextColor(group.color);
				air_view.setVisibility(View.GONE);
			}
			
			// get time, number of starts and usage
			long time = 0;
			double usage;
			double airtime = 0;
			double powertime = 0;
			int powerstarts = 0;
			int airstarts = 0;
			// Each counter is the difference between the group's stats and its baseline when one
			// is set, and the raw value otherwise.
			if (stats != null) {
				// airstarts
				if (base_stats != null) {
					airstarts = stats.airStarts - base_stats.airStarts;
				} else {
					airstarts = stats.airStarts;
				}
				
				// powerstarts
				if (base_stats != null) {
					powerstarts = stats.powerStarts - base_stats.powerStarts;
				} else {
					powerstarts = stats.powerStarts;
				}
				
				// power time
				long powerTime;
				if (base_stats != null) {
					powerTime = stats.powerTime - base_stats.powerTime;
				} else {
					powerTime = stats.powerTime;
				}
				
				// air time
				long airTime;
				if (base_stats != null) {
					airTime = stats.airTime - base_stats.airTime;
				} else {
					airTime = stats.airTime;
				}
				
				// CPU time
				long cpuTime;
				if (base_stats != null) {
					cpuTime = stats.cpuTime - base_stats.cpuTime;
				} else {
					cpuTime = stats.cpuTime;
				}
				
				// powertime
				if (base_stats != null) {
					// Usage values become rates the same way as in the constructor, (usage / 1000)
					// / totalTime. Example: 7200 power units over totalTime 3600 gives 0.002.
					powertime = (stats.powerUsage-base_stats.powerUsage)/1000.0;
				} else {
					powertime = stats.powerUsage/1000.0;
				}
				powertime /= totalTime;
				
				// airtime
				if (base_stats != null) {
					airtime = stats.airUsage - base_stats.airUsage;
				} else {
					airtime = stats.airUsage;
				}
				airtime = airtime/1000.0/totalTime;
				
				// Type 3 sums power, CPU and air time and power plus air usage. Type 1 uses only
				// air values. Type 2 uses power plus CPU time and power usage only.
				if ((that.statsType & 3) == 3) {
					time = powerTime + cpuTime + airTime;
					usage = powertime + airtime;
				} else if ((that.statsType & 1) == 1) {
					time = airTime;
					usage = airtime;
				} else {
					time = powerTime + cpuTime;
					usage = powertime;
				}
			}
			else {
				// The header row shows totals from totalStats. Its time stays 0 and it displays
				// captions instead.
				if ((that.statsType & 3) == 3) {
					usage = (totalStats.powerUsage+totalStats.airUsage)/1000.0/totalTime;
				} else if ((that.statsType & 1) == 1) {
					usage = totalStats.airUsage/1000.0/totalTime;
				} else {
					usage = totalStats.powerUsage/1000.0/totalTime;
				}
			}
			
			// fix negative values
			if (time < 0) time = 0;
			if (usage < 0) usage = 0;
			if (airstarts < 0) airstarts = 0;
			if (powerstarts < 0) powerstarts = 0;
			
			// time
			if (stats != null) {
				StringUtils.setTimeText(time, 1000, time_view);
				time_view.setTextSize(textSize);
			}
			else {
				time_view.setText(StringIds.text_time);
				time_view.setTextSize(textSize*0.8f);
			}
			time_view.setTextColor(group.color);
			// Text width plus 5 px sets a floor for the column. When it grows, the time field
			// (child 2, after icon and label) of each registered row except the most recently
			// added entry is widened and relaid, and the current view gets the width just below.
			float w = paint.measureText(time_view.getText().toString())+5;
			if (w > timeWidth) {
				timeWidth = (int) w;
				for (int i = 0, count = rowLayouts.size()-1; i < count; i++) {
					LinearLayout row = rowLayouts.get(i).get();
					if (row != null) {
						TextView field = (TextView) row.getChildAt(2);
						field.setWidth(timeWidth);
						row.requestLayout();
					}
				}
			}
			time_view.setWidth(timeWidth);

			// starts
			if (stats != null) {
				// The count column follows the same type selection: both counters for type 3, air
				// only for type 1, power only for type 2.
				if ((that.statsType & 3) == 3) {
					starts_view.setText(String.valueOf(powerstarts+airstarts));
				} else if ((that.statsType & 1) == 1) {
					starts_view.setText(String.valueOf(airstarts));
				} else {
					starts_view.setText(String.valueOf(powerstarts));
				}
				starts_view.setTextSize(textSize);
			}
			else {
				starts_view.setText(StringIds.text_stats_starts);
				starts_view.setTextSize(textSize*0.8f);
			}
			starts_view.setTextColor(group.color);
			w = paint.measureText(starts_view.getText().toString())+5;
			if (w > startsWidth) {
				startsWidth = (int) w;
				for (int i = 0, count = rowLayouts.size()-1; i < count; i++) {
					LinearLayout row = rowLayouts.get(i).get();
					if (row != null) {
						TextView field = (TextView) row.getChildAt(3);
						field.setWidth(startsWidth);
						row.requestLayout();
					}
				}
			}
			starts_view.setWidth(startsWidth);
			
			// consumption
			if (usage != 0) {
				if (showRaw) {
					if (stats != null) {
						long value = (long) usage;
						if (value != 0)
							percent_view.setText(String.valueOf(value));
						else
							percent_view.setText("");
					}
					else {
						StringBuilder sb = new StringBuilder();
						StringUtils.setCountText(sb, (long) usage, "mAh", percent_view);
					}
				} else {
					long value = (long) StringUtils.roundTo(precision, precision, usage*10000, precision);
		
					if (stats != null) {
						if (value != 0)
							percent_view.setText(String.format("%.02f", value/100f));
						else
							percent_view.setText("");
					}
					else {
						percent_view.setText(ValueFormatter.formatValue(value));
					}
				}
			}
			else {
				percent_view.setText("");
			}
			if (stats != null) {
				percent_view.setTextSize(textSize);
			}
			else {
				percent_view.setTextSize(textSize*0.8f);
			}
			percent_view.setTextColor(group.color);
			w = paint.measureText(percent_view.getText().toString())+5;
			if (w > usageWidth) {
				usageWidth = (int) w;
				for (int i = 0, count = rowLayouts.size()-1; i < count; i++) {
					LinearLayout row = rowLayouts.get(i).get();
					if (row != null) {
						TextView field = (TextView) row.getChildAt(4);
						// The first registered row also gets the icon size plus its left and right
						// margins added to its value field width.
						int icon_width = (i==0) ? that.iconSize+that.iconParams.leftMargin+that.iconParams.rightMargin : 0;
						field.setWidth(usageWidth+icon_width);
						row.requestLayout();
					}
				}
			}
			percent_view.setWidth(usageWidth);

			// icon
			icon_view.setImageDrawable(group.icon);
			
			// bars
			if (maxValue != 0) {
				if ((that.statsType & 3) == 3) {
					air_view.setProgress((int) (100*powertime/maxValue));
					air_view.setSecondaryProgress((int) (100*usage/maxValue));
				} else if ((that.statsType & 1) == 1) {
					air_view.setProgress((int) (100* airtime/maxValue));
				} else {
					air_view.setProgress((int) (100* usage/maxValue));
				}
			}
			
			// Tag for copy to clipboard
			holder.setTag(group);
			
			return holder;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Returns 0 for groups without a childrenMap entry, such as the header.
			StatsGroup group = groups.get(groupPosition);
			if (group != null) {
				ArrayList<ccc71_bs_wl_details> childs = this.childrenMap.get(group);
				if (childs != null) {
					return childs.size();
				}
			}
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Group ids are positions, so they change whenever groups are reordered.
			return groupPosition;
		}

		/**
		 * Shares or copies a group as text, with the app name as subject and the group label as
		 * body. Views without a StatsGroup tag, a missing fragment or activity, or a null label
		 * return false so the event is not consumed.
		 */
		@Override
		public boolean onLongClick(View v) {
			// copy all to clipboard as text
			StatsGroup group = (StatsGroup) v.getTag();
			if (group == null) return false;
			StatsFragment2 that = fragmentRef.get();
			if (that == null) return false;
			if (that.getActivity() == null) return false;
			if (group.label == null) return false;
			
			// get content as a string
			ShareBuilder text = new ShareBuilder();
			text.subject = group.stats.name;
			text.body = group.label;

			// share or copy it
			Base64Util.shareText(this, text.toString(), true);
			
			return true;
		}

		@Override
        public void onClick(View v) {
		}
		
	}

    // One list group: current stats and an optional baseline that the adapter subtracts, the text
    // used when sharing, the row icon and the text colour.
    public static class StatsGroup {
		public ccc71_bs_wl stats;
		public ccc71_bs_wl baseStats;
		public String label;
		public Drawable icon;
		public int color;
    }

    // Dialog callback that opens the system access settings screen.
    public void onAccessDialogOk(DialogInterface dialog, int which) {
        Base64Util.openAccessSettings(getActivity(), null);
    }

    // Position p selects statsType p + 1. The list reloads without refresh only when the type
    // actually changes, but the position is always stored.
    public void onStatsTypeSelected(lib3c_drop_down spinner, int pos) {
        switch (pos) {
            case 0:
                if (statsType != 1) {
                    statsType = 1;
                    reloadStats(false);
                }
                break;
            case 1:
                if (statsType != 2) {
                    statsType = 2;
                    reloadStats(false);
                }
                break;
            case 2:
                if (statsType != 3) {
                    statsType = 3;
                    reloadStats(false);
                }
                break;
        }
        Prefs.putInt(typePrefKey, pos);
    }

    // Same sharing as the adapter's onLongClick, triggered from the list. Rows without a
    // StatsGroup tag or label return false.
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        StatsGroup group = (StatsGroup) v.getTag();
        if (group == null) return false;
        if (group.label == null) return false;

        // get content as a string
        ShareBuilder text = new ShareBuilder();
        text.subject = group.stats.name;
        text.body = group.label;

        // share or copy it
        Base64Util.shareText(this, text.toString(), true);

        return true;
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        if (noPermission) {
            if (!AppUtils.hasUsageStatsAccess(getFragmentContext())) {
                return;
            }
            stats = new BatteryStats2(getFragmentContext(), null, 0L);
            setupLayout(null, null);
            lastRefreshTime = 0;
        }

        // Same one-minute throttle as refreshStats, except the detail rows are updated before the
        // forced reload.
        long now = StringUtils.currentTime();
        if ((now - lastRefreshTime) <= 60000 && stats != null) {
            // less than 1 minute, don't reload
            return;
        }
        lastRefreshTime = now;
        updateDetailRows();
        reloadStats(true);
    }

    @Override
    public void onFragmentHidden() {
        // Hiding starts a reload without refresh, which clears the adapter and runs the task on
        // the current stats.
        reloadStats(false);
    }

    // Chooses the icon from whether a snapshot exists, not from sinceMode: cancel while one is
    // set, accept otherwise, in the light or dark variant.
    public void updateResetIcon(AppCompatImageButton resetButton) {
        if (resetStats != null) {
            if (Prefs.isLightTheme()) resetButton.setImageResource(LabelIds.navigation_cancel_light);
            else resetButton.setImageResource(LabelIds.navigation_cancel);
        } else {
            if (Prefs.isLightTheme()) resetButton.setImageResource(LabelIds.ic_action_accept_light);
            else resetButton.setImageResource(LabelIds.ic_action_accept);
        }
    }
}
