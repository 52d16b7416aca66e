/*
 * Runs one of several background jobs, chosen by kind, against the target it was built with.
 * doInBackground reads or writes the battery database, opening a BatteryDb with a store number and
 * closing it after each use, and leaves its outcome in result. onPostExecute then casts target and
 * result back to the types that kind implies and refreshes views; several kinds skip that step
 * once the fragment is detached. Kinds 0 and 1 also publish progress so their list can be drawn
 * before stats are rebuilt. Kinds 2, 8, 9, 12, 14 and 15 read result before setting it, so they
 * need the three-argument constructor.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ccc71.bmw.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib3c.app.battery.widgets.ccc71_history_view;
import lib3c.ui.settings.fragments.lib3c_base_notification_fragment;
import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.lib3c_shortcut_service;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_switch;
import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.lib3c_widgets_scheduler;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * Background task whose work, progress and result handling are selected by {@link #kind}.
 */
public final class BatteryLoadTask extends AsyncTaskBase {
    /**
     * Selects the branch in doInBackground, onProgressUpdate and onPostExecute; any value other
     * than 0 to 15 takes the default battery-capacity branch.
     */
    public final int kind;
    /**
     * Each kind casts this to its own type, such as MarkListFragment for 0 to 2, StatsHolder for 3
     * or ColorEditDialog for 6, so a mismatch fails with ClassCastException.
     */
    public final Object target;
    /**
     * Holds either an input from the three-argument constructor or the value computed in the
     * background, which the UI callbacks then read.
     */
    public Object result;

    public BatteryLoadTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Used by kinds that read result before setting it; for example kind 2 expects an Activity
     * here and kind 8 the Battery to save.
     */
    public BatteryLoadTask(int kind, Object target, Object result) {
        this.kind = kind;
        this.target = target;
        this.result = result;
    }

    @Override
    public final Object doInBackground(Object[] args) {
        switch (kind) {
            case 0:
                // Loads profile stats from store 8, filtered by type when selectedIndex is zero or
                // more, then rebuilds stats from the markers of store 0.
                MarkListFragment fragment = (MarkListFragment) this.target;
                Context context = fragment.getHostContext();
                fragment.capacity = BatteryInfo.getBatteryCapacity(fragment.getHostContext());
                // A reported capacity of 0 is replaced by 1500, so the fragment never keeps 0.
                if (fragment.capacity == 0) {
                    fragment.capacity = 1500;
                }
                // Without a host context nothing is loaded and result keeps its previous value.
                if (context != null) {
                    BatteryDb db = new BatteryDb(context, 8);
                    int index = fragment.selectedIndex;
                    if (index >= 0) {
                        this.result = db.getMarkerStatsByType(index);
                    } else {
                        this.result = db.getMarkerStats();
                    }
                    db.close();
                    // Progress is published after the stats are read and before rebuildStats, so
                    // the list can be drawn from result before the rebuild finishes; onPostExecute
                    // draws it again at the end.
                    publishProgress(new Void[0]);
                    BatteryDb records = new BatteryDb(context, 0);
                    int index2 = fragment.selectedIndex;
                    // The rebuild reads markers from store 0 with the same type filter, not from
                    // result, which here holds stats.
                    records.rebuildStats(index2 >= 0 ? records.getMarkersByType(index2) : records.getMarkers());
                    records.close();
                }
                return null;
            case 1:
                // Same as kind 0, but result holds the markers of store 0 and that same array is
                // passed to rebuildStats after progress is published.
                MarkListFragment fragment2 = (MarkListFragment) this.target;
                Context context2 = fragment2.getHostContext();
                fragment2.capacity = BatteryInfo.getBatteryCapacity(fragment2.getHostContext());
                if (fragment2.capacity == 0) {
                    fragment2.capacity = 1500;
                }
                if (context2 != null) {
                    BatteryDb db2 = new BatteryDb(context2, 0);
                    int index3 = fragment2.selectedIndex;
                    if (index3 >= 0) {
                        this.result = db2.getMarkersByType(index3);
                    } else {
                        this.result = db2.getMarkers();
                    }
                    publishProgress(new Void[0]);
                    db2.rebuildStats((BatteryRecord[]) this.result);
                    db2.close();
                }
                return null;
            case 2:
                // result must already hold an Activity from the three-argument constructor.
                Activity context3 = (Activity) this.result;
                BatteryDb db3 = new BatteryDb(context3, 0);
                // The same index and level are written to the 0 store, then the 8 store, then
                // to the marker colors by setMarkerColor.
                db3.updateColor(((MarkListFragment) this.target).selectedStat.index, ((MarkListFragment) this.target).selectedStat.level);
                db3.close();
                BatteryDb records2 = new BatteryDb(context3, 8);
                records2.updateColor(((MarkListFragment) this.target).selectedStat.index, ((MarkListFragment) this.target).selectedStat.level);
                records2.close();
                BatteryRecord.setMarkerColor(((MarkListFragment) this.target).selectedStat.index, ((MarkListFragment) this.target).selectedStat.level);
                break;
            case 3:
                // args[0] is the edited marker; it is saved to store 0 and addSection is called
                // for graphics, markers and special before the task unregisters itself from the
                // fragment.
                this.result = ((BatteryRecord[]) args)[0];
                MarkListFragment fragment5 = ((StatsHolder) this.target).fragment;
                BatteryDb db8 = new BatteryDb(fragment5.getHostContext(), 0);
                db8.updateMarker((BatteryRecord) this.result);
                db8.close();
                fragment5.addSection("graphics");
                fragment5.addSection("markers");
                fragment5.addSection("special");
                fragment5.unregisterTask(this);
                break;
            case 4:
                // args[0] is the Activity; the selected watch is removed from store 7, its alarm
                // channel is deleted by the watch id, and monitoring is started again.
                this.result = ((Activity[]) args)[0];
                Activity activity = (Activity) this.result;
                WatchListFragment fragment3 = (WatchListFragment) this.target;
                BatteryDb db10 = new BatteryDb(activity, 7);
                db10.deleteWatch(fragment3.selectedWatch);
                db10.close();
                WatchAlarmManager.deleteChannelForAlarm((Activity) this.result, fragment3.selectedWatch.id);
                BatteryMonitor.startMonitoring((Activity) this.result);
                break;
            case 5:
                // args[0] is the Battery saved to store 1 through the holder's context;
                // onPostExecute then reloads the holder's loader if it has one.
                this.result = ((Battery[]) args)[0];
                BatteryDb db4 = new BatteryDb(((DialogHolder) this.target).context, 1);
                db4.updateBattery((Battery) this.result);
                db4.close();
                break;
            case 6:
                // Loads the batteries of store 1 for the dialog's battery picker.
                BatteryDb batteryDb = new BatteryDb(((ColorEditDialog) this.target).getContext(), 1);
                this.result = batteryDb.getBatteries();
                batteryDb.close();
                break;
            case 7:
                // This battery info decides in onPostExecute whether the graph-color switch is
                // enabled or hidden.
                this.result = BatteryInfo.getBatteryInfo(((BaseFragment) this.target).getHostContext());
                break;
            case 8:
                // A null context in args[0] skips the save; result must be the Battery passed to
                // the three-argument constructor.
                Context context7 = ((Context[]) args)[0];
                if (context7 != null) {
                    BatteryDb db5 = new BatteryDb(context7, 1);
                    db5.updateBattery((Battery) this.result);
                    db5.close();
                }
                break;
            case 9:
                BatteryDb db6 = new BatteryDb(((BatteriesFragment) ((ChartHolder) this.target).target).getHostContext(), 1);
                // The View held in result carries the battery id as its view id.
                db6.deleteBattery(((View) this.result).getId());
                db6.close();
                break;
            case 10:
                // args[0] is the Context used to read the selected marker; onPostExecute opens a
                // ColorEditDialog for it.
                BatteryDb db7 = new BatteryDb(((Context[]) args)[0], 0);
                this.result = db7.getMarker(((BatteryGraphFragment) this.target).selectedMarkerId);
                db7.close();
                ((BatteryGraphFragment) this.target).addSection("markers");
                ((BatteryGraphFragment) this.target).addSection("history");
                // Special history fragments do not get the special section.
                if (!(((BatteryGraphFragment) this.target) instanceof SpecialHistoryFragment)) {
                    ((BatteryGraphFragment) this.target).addSection("special");
                }
                BatteryRecord.refreshAll();
                ((BatteryGraphFragment) this.target).unregisterTask(this);
                break;
            case 11:
                // Saves args[0] to store 0 and reloads the markers into the fragment, so
                // onPostExecute can pass them to the history view.
                this.result = ((BatteryRecord[]) args)[0];
                GraphFragment fragment8 = (GraphFragment) this.target;
                BatteryDb db9 = new BatteryDb(fragment8.getHostContext(), 0);
                db9.updateMarker((BatteryRecord) this.result);
                fragment8.markers = db9.getMarkers();
                db9.close();
                fragment8.addSection("graphics");
                fragment8.addSection("markers");
                if (!(fragment8 instanceof SpecialGraphFragment)) {
                    fragment8.addSection("special");
                }
                fragment8.unregisterTask(this);
                break;
            case 12:
                // result must be the settings activity; the theme is applied with -1 and the
                // shortcut state reset to -1 before it is applied again.
                lib3c_ui_settings activity2 = (lib3c_ui_settings) this.result;
                DisplayUtil.setTheme(activity2, -1);
                lib3c_shortcut_service.lastState = -1;
                try {
                    // updateSettings is found by reflection, and any exception from the lookup or
                    // the call is ignored so the shortcut state is still applied.
                    BatteryMonitor.class.getMethod("updateSettings", new Class[]{Context.class}).invoke((Object) null, new Object[]{((lib3c_base_notification_fragment) this.target).getContext()});
                } catch (Exception e) {
                }
                lib3c_shortcut_service.applyShortcutState(activity2);
                return null;
            case 13:
                OpenAppDialog dialog2 = (OpenAppDialog) this.target;
                // result is set only when the package is found, to the opened file at the app's
                // source path; otherwise it stays as it was and onPostExecute dismisses the dialog
                // when it is null.
                ApplicationInfo app = AccessChecker.findApplicationInfo(dialog2.activity, dialog2.packageName);
                if (app != null) {
                    this.result = FileFactory.create(AccessChecker.getSourcePath(app)).open();
                }
                return null;
            case 14:
                // Clears the theme cache; onPostExecute then shows a success toast on the activity
                // held in result.
                ThemeHelper.getInstance().clearCache(((lib3c_general_fragment) this.target).getActivity());
                break;
            case 15:
                lib3c_widget_prefs me = (lib3c_widget_prefs) this.target;
                // result must be the settings activity; each graph widget id is queued in the
                // batch updater and all are sent in one flush before the scheduler restarts.
                BatchWidgetUpdater update = new BatchWidgetUpdater((lib3c_ui_settings) this.result, new AppDatabaseHelper(13));
                ArrayList<Integer> ids = lib3c_widget_base.getGraphWidgetIds((lib3c_ui_settings) this.result);
                int count = ids.size();
                for (int cur = 0; cur < count; cur++) {
                    update.add(ids.get(cur));
                }
                update.flush();
                try {
                    // The widget scheduler restarts with the new refresh settings. Failures are
                    // logged, not rethrown.
                    lib3c_widgets_scheduler.restart(me.getActivity());
                    break;
                } catch (Exception e) {
                    Log.e("3c.widgets", "Failed to update scheduler", e);
                    break;
                }
            default:
                // Any other kind computes battery stats for the status fragment, runs the
                // enrollment task and fetches or creates the battery record for the measured
                // capacity, which onPostExecute displays.
                BatteryStatusFragment me2 = (BatteryStatusFragment) this.target;
                ListHelper.computeBatteryStats((TabbedActivity) me2.getActivity(), null, me2.batteryInfo, new ArrayList(), this);
                NetUtils.runEnrollmentTask(me2.getHostContext());
                BatteryDb db = new BatteryDb(me2.getHostContext(), 1);
                this.result = db.getOrCreateBattery(me2.batteryInfo.capacity);
                db.close();
                break;
        }
        return null;
    }

    @Override
    public void onProgressUpdate(Object[] args) {
        // Progress is drawn only for kinds 0 and 1; any other kind ignores it.
        switch (kind) {
            case 0:
                populateStatsFromProfiles();
                break;
            case 1:
                populateStatsFromMarkers();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPostExecute(Object args) {
        switch (kind) {
            case 0:
                populateStatsFromProfiles();
                break;
            case 1:
                populateStatsFromMarkers();
                break;
            case 2:
                // After a color change the sections are refreshed, unless the fragment was
                // detached while the task ran.
                MarkListFragment me = (MarkListFragment) target;
                if (!me.isFragmentDetached()) {
                    me.addSection("graphics");
                    me.addSection("markers");
                    me.addSection("special");
                    me.refreshViews();
                    return;
                }
                return;
            case 3:
                MarkListFragment marks = ((StatsHolder) target).fragment;
                if (!marks.isFragmentDetached()) {
                    marks.refreshViews();
                    marks.addSection("graphics");
                    marks.addSection("markers");
                    marks.addSection("special");
                    return;
                }
                return;
            case 4:
                WatchListFragment watchListFragment = (WatchListFragment) target;
                if (!watchListFragment.isActivityInvalid()) {
                    watchListFragment.refreshWatches();
                    return;
                }
                return;
            case 5:
                // A null loader means nothing is reloaded after the save.
                ProfileLoader parent = (ProfileLoader) ((DialogHolder) target).loader;
                if (parent != null) {
                    parent.load();
                    return;
                }
                return;
            case 6:
                ColorEditDialog colorEditDialog = (ColorEditDialog) target;
                // The picker is shown only while the dialog is open and there are at least two
                // batteries; names and colors are filled in the same order, so entry i matches
                // battery i.
                if (colorEditDialog.isShowing() && ((Battery[]) this.result).length > 1) {
                    colorEditDialog.findViewById(R.id.pick_battery).setVisibility(View.VISIBLE);
                    lib3c_drop_down choice = (lib3c_drop_down) colorEditDialog.findViewById(R.id.drop_down_battery);
                    String[] choices = new String[((Battery[]) this.result).length];
                    int[] colors = new int[((Battery[]) this.result).length];
                    for (int i = 0; i < choices.length; i++) {
                        choices[i] = ((Battery[]) this.result)[i].name;
                        colors[i] = ((Battery[]) this.result)[i].color;
                    }
                    choice.setEntries(choices);
                    choice.setColors(colors);
                    choice.setOnItemSelectedListener(new Callback2(18, this));
                    return;
                }
                return;
            case 7:
                View view = (lib3c_switch) ((BaseFragment) target).rootView.findViewById(R.id.s_graph_color);
                // When the technology flag is false the graph-color switch is enabled; otherwise
                // it is hidden.
                if (!((BatteryInfo) this.result).technology) {
                    view.setEnabled(true);
                } else {
                    view.setVisibility(View.GONE);
                }
                break;
            case 8:
                BatteriesFragment batteries = (BatteriesFragment) ((ChartHolder) target).target;
                if (!batteries.isFragmentDetached()) {
                    batteries.refreshBatteries();
                }
                break;
            case 9:
                ((BatteriesFragment) ((ChartHolder) target).target).refreshBatteries();
                break;
            case 10:
                BatteryRecord marker = (BatteryRecord) this.result;
                BatteryGraphFragment fragment = (BatteryGraphFragment) target;
                if (!fragment.isFragmentDetached()) {
                    // The loaded marker is edited in a ColorEditDialog whose color listener is
                    // bound to the fragment.
                    ColorEditDialog dialog = new ColorEditDialog(fragment.getActivity(), marker);
                    dialog.colorListener = new WrappedTarget(5, fragment);
                    dialog.show();
                    break;
                }
                break;
            case 11:
                GraphFragment fragment2 = (GraphFragment) target;
                if (!fragment2.isFragmentDetached()) {
                    ((ccc71_history_view) fragment2.rootView.findViewById(R.id.bmw_history_text)).setMarkers(fragment2.markers);
                    break;
                }
                break;
            case 12:
                break;
            case 13:
                BackupEntry entry = (BackupEntry) this.result;
                OpenAppDialog dialog2 = (OpenAppDialog) target;
                if (entry != null) {
                    // The app's APK was found, so its folder is shown; otherwise the dialog is
                    // simply closed.
                    ArrayUtils.openFolder(dialog2.activity, FileFactory.get(entry.getParent().getPath()), new ResultCallback3(this, 1));
                    break;
                } else {
                    dialog2.dismiss();
                    break;
                }
            case 14:
                ToastUtils.show((lib3c_ui_settings) this.result, R.string.text_op_success);
                break;
            case 15:
                ((lib3c_widget_prefs) target).refreshLastPreview();
                break;
            default:
                BatteryStatusFragment capacity = (BatteryStatusFragment) target;
                TextView tx = (TextView) capacity.rootView.findViewById(R.id.bmw_capacity);
                // The plain capacity is shown when full and design capacity match or either is 0,
                // which also keeps the division below from using a 0 design capacity.
                if (capacity.batteryInfo.designCapacity == ((Battery) this.result).fullCapacity || capacity.batteryInfo.designCapacity == 0 || ((Battery) this.result).fullCapacity == 0) {
                    tx.setText(capacity.batteryInfo.capacity + " mAh");
                    return;
                }
                // Percentage difference to the design capacity, rounded to one decimal
                float variation = ((float) ((int) (((((float) ((Battery) this.result).fullCapacity) / ((float) capacity.batteryInfo.designCapacity)) - 1.0f) * 100.0f * 10.0f + 0.5))) / 10.0f;
                // Example: full 3150 and design 3000 give 3150/3000 - 1 = 0.05, times 1000 plus
                // 0.5 is 50.5, truncated to 50 and divided by 10 to 5.0, shown as 3150 mAh
                // (+5.0%); negative values already carry their minus sign.
                tx.setText(((Battery) this.result).fullCapacity + " mAh (" + (variation > 0.0f ? "+" + variation : Float.valueOf(variation)) + "%)");
                return;
        }
    }

    /**
     * Requires result to be a PowerStat array (kind 0). An empty array shows the no-data view,
     * whose clicks go to the fragment.
     */
    public void populateStatsFromProfiles() {
        MarkListFragment fragment = (MarkListFragment) this.target;
        if (fragment.isFragmentDetached()) {
            return;
        }
        int length = ((PowerStat[]) this.result).length;
        View root = fragment.rootView;
        if (length == 0) {
            ((ListView) root.findViewById(R.id.lv_stats)).setVisibility(View.GONE);
            View empty = fragment.rootView.findViewById(R.id.tv_no_profile_stat_data);
            empty.setVisibility(View.VISIBLE);
            empty.setOnClickListener(fragment);
            return;
        }
        ListView list = (ListView) root.findViewById(R.id.lv_stats);
        list.setVisibility(View.VISIBLE);
        fragment.rootView.findViewById(R.id.tv_no_profile_stat_data).setVisibility(View.GONE);
        // The list state is captured before the adapter is replaced and restored after, so
        // reloading the list does not lose it.
        Bundle state = ThemeHelper.saveListState(list);
        list.setAdapter(new BatteryMarkAdapter(fragment, (PowerStat[]) this.result));
        ThemeHelper.restoreListState(list, state);
    }

    /**
     * Same flow as populateStatsFromProfiles, but result must be a BatteryRecord array (kind 1)
     * and the adapter is filled field by field instead of through its constructor.
     */
    public void populateStatsFromMarkers() {
        MarkListFragment fragment = (MarkListFragment) this.target;
        if (fragment.isFragmentDetached()) {
            return;
        }
        int length = ((BatteryRecord[]) this.result).length;
        View root = fragment.rootView;
        if (length == 0) {
            ((ListView) root.findViewById(R.id.lv_stats)).setVisibility(View.GONE);
            View empty = fragment.rootView.findViewById(R.id.tv_no_profile_stat_data);
            empty.setVisibility(View.VISIBLE);
            empty.setOnClickListener(fragment);
            return;
        }
        ListView list = (ListView) root.findViewById(R.id.lv_stats);
        list.setVisibility(View.VISIBLE);
        fragment.rootView.findViewById(R.id.tv_no_profile_stat_data).setVisibility(View.GONE);
        Bundle state = ThemeHelper.saveListState(list);
        BatteryRecord[] markers = (BatteryRecord[]) this.result;
        BatteryMarkAdapter adapter = new BatteryMarkAdapter();
        // The adapter holds the fragment only weakly, so it does not keep a detached fragment
        // reachable.
        adapter.mf = new WeakReference<>(fragment);
        adapter.values = markers;
        // The mA display mode is read from the current preference each time the list is rebuilt.
        adapter.mode_ma = BatteryUiUtils.isPreferMa();
        list.setAdapter(adapter);
        ThemeHelper.restoreListState(list, state);
    }
}
