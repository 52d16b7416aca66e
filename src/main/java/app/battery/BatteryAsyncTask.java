/*
 * Runs many unrelated battery-app jobs through a single AsyncLoadTask subclass, with the integer
 * taskId fixed at construction choosing the branch in every switch. The target field holds the
 * object a job acts on, cast to a different type per case. The result field carries input into the
 * background step for some cases and carries output from the background step to onPostExecute for
 * others. The Object[] doInBackground routes by case to applyMarkers, loadHistory, the
 * progress-notification builder, or the Void overload, and onPostExecute forwards to a Void
 * overload that applies result to views, widgets or the foreground service. Cases that read result
 * before writing it (2, 5, 8, 9, 16 and the default case) need the constructor that presets it.
 */
package app.battery;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import ccc71.at.activities.battery.at_batt_tabs;
import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;
import ccc71.bmw.R;

import java.util.ArrayList;

import lib3c.app.battery.widgets.ccc71_history_view;
import lib3c.indicators.widgets.ccc71_overlay_system;
import lib3c.lib3c_2;
import lib3c.service.screen.lib3c_screen_receiver;
import lib3c.services.lib3c_ui_receiver;
import lib3c.ui.progress.lib3c_progress_service;
import lib3c.ui.progress.lib3c_ui_progress;
import lib3c.ui.progress.lib3c_ui_progress_service;
import lib3c.ui.settings.lib3c_shortcut_service;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_switch;
import lib3c.widgets.lib3c_widget_base;

public final class BatteryAsyncTask extends AsyncLoadTask {
    /**
     * Selects the branch in doInBackground, onProgressUpdate, onPostExecute, loadHistory and
     * applyMarkers; being final, one instance keeps a single role for its whole life.
     */
    public final int taskId;
    /**
     * Written by the background methods and read by onPostExecute and updateSummaryView; for some
     * cases it is also the caller's input, so its type depends entirely on taskId.
     */
    public Object result;
    /**
     * Cast per case to a fragment, dialog, listener, service or HistoryRequestor; the no-argument
     * constructor leaves it null.
     */
    public final Object target;

    /**
     * Defaults to case 16 with null result and target, so the background step sends "reboot " with
     * no argument and onPostExecute skips finish because there is no requestor.
     */
    public BatteryAsyncTask() {
        this.taskId = 16;
        this.result = null;
        this.target = null;
    }

    /**
     * Used where the case needs an input in result before running, for example the Context for
     * case 5 or the clicked View for case 9.
     */
    public BatteryAsyncTask(int taskId, Object target, Object result) {
        this.taskId = taskId;
        this.target = target;
        this.result = result;
    }

    /**
     * Leaves result null, for cases where the background step produces result itself.
     */
    public BatteryAsyncTask(Object target, int taskId) {
        this.result = null;
        this.taskId = taskId;
        this.target = target;
    }

    /**
     * The runtime type of params must match the cast of the chosen case, for example
     * BatteryStateData[] for case 6 or Context[] for cases 8 and 10, or the cast throws
     * ClassCastException.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        switch (taskId) {
            case 3:
            case 11:
                // Cases 3 and 11 share applyMarkers, which switches on taskId again to pick the
                // owner type and the tabs to refresh.
                applyMarkers((BatteryMarker[]) params);
                return null;

            case 6:
                // Case 6 keeps the battery record in result and saves it through the helper opened
                // with mode 1, the same mode cases 7, 9 and 12 use for battery records.
                result = ((BatteryStateData[]) params)[0];
                BatteryDatabase2 batDB = new BatteryDatabase2(ChargeDialog.contextOf((ChargeDialog) target), 1);
                batDB.saveBattery((BatteryStateData) result);
                batDB.close();
                return null;

            case 8:
            case 10:
                // Cases 8 and 10 share loadHistory: case 8 saves the preset battery, and case 10
                // loads the selected marker for the editor.
                loadHistory((Context[]) params);
                return null;

            case 17:
                // build notification
                ProgressInfo mProgressInfo = (ProgressInfo) params[0];
                // params here is an Object[] with the ProgressInfo first and an Integer second;
                // values above 1 appear as the notification's number.
                int pid = (Integer) params[1];
                lib3c_progress_service service = (lib3c_progress_service) this.target;
                ArrayList progressInfos = lib3c_progress_service.progressInfos;

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(service.getApplicationContext());
                mBuilder.setSmallIcon(
                        UiUtils.getShortcutIcon(service.getApplicationContext(), mProgressInfo.icon, false)
                );
                mBuilder.setContentTitle(mProgressInfo.title);
                mBuilder.setTicker(mProgressInfo.title);
                mBuilder.setWhen(mProgressInfo.startDate.getTime());

                // Ongoing keeps the user from swiping the notification away while the job runs;
                // only-alert-once stops every percent update from re-alerting.
                mBuilder.setOngoing(true);
                if (pid > 1) {
                    mBuilder.setNumber(pid);
                }
                mBuilder.setOnlyAlertOnce(true);
                // The maximum is 100 and percent is passed unchanged, so ProgressInfo.percent is
                // expected in the range 0 to 100.
                mBuilder.setProgress(100, mProgressInfo.percent, false);
                Intent intent = new Intent(service.getApplicationContext(), lib3c_ui_progress.class);
                intent.putExtra("ccc71.background.activity_id", mProgressInfo.hashCode());
                intent.setAction("background");
                intent.putExtra("ccc71.progress.cancellable", mProgressInfo.cancellable);
                intent.putExtra("ccc71.progress.icon", mProgressInfo.icon);
                intent.putExtra(Intent.EXTRA_TITLE, mProgressInfo.title);
                intent.putExtra("ccc71.progress.msg", mProgressInfo.message);
                intent.putExtra("ccc71.progress.msg2", mProgressInfo.message2);
                intent.putExtra("ccc71.progress.ui", service instanceof lib3c_ui_progress_service);
                intent.putExtra("ccc71.progress.indeterminate", mProgressInfo.indeterminate);
                // NEW_TASK is needed because the activity is started from a service context;
                // NO_HISTORY keeps the progress screen out of the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The fixed request code with FLAG_UPDATE_CURRENT makes each rebuild replace the
                // extras of the same pending intent instead of adding another; FLAG_IMMUTABLE is
                // required on recent Android versions.
                PendingIntent pIntent = PendingIntent.getActivity(service.getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                mBuilder.setContentIntent(pIntent);
                // With message2 set, the text is the formatted percent, then " - ", then message2;
                // otherwise it is the formatted percent alone.
                if (mProgressInfo.message2!=null)
                    mBuilder.setContentText(DateFormatter.formatPercent(mProgressInfo.percent) + " - " + mProgressInfo.message2);
                else
                    mBuilder.setContentText(DateFormatter.formatPercent(mProgressInfo.percent));

                Context mContext = service.getApplicationContext();
                // Notification channels exist only from Android O, so older versions skip the
                // channel setup and the channel id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // create or update the progress channel
                    NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (manager != null) {
                        // An existing channel only gets its name and description refreshed, which
                        // createNotificationChannel applies to an existing id; a missing one is
                        // created first.
                        NotificationChannel channel = ProgressChannels.find(manager);
                        if (channel == null) {
                            ChannelSupport.prepare();
                            channel = ProgressChannels.create(mContext.getString(R.string.notification_channel_progress_title));
                            channel.setDescription(mContext.getString(R.string.notification_channel_progress));
                        } else {
                            channel.setName(mContext.getString(R.string.notification_channel_progress_title));
                            channel.setDescription(mContext.getString(R.string.notification_channel_progress));
                        }
                        ProgressChannels.configure(channel);
                        ProgressChannels.configureAlerts(channel);
                        manager.createNotificationChannel(channel);
                    }
                    // Setting the Channel ID to builder
                    mBuilder.setChannelId("progress");
                    mBuilder.setGroup("progress");
                }

                // The built notification is handed to onPostExecute case 17 through result, which
                // posts it with startForeground.
                result = mBuilder.build();
                return null;

            default:
                // Any other taskId goes to the Void overload, so callers must execute with a
                // Void[] array such as new Void[0], since the cast checks the runtime array type.
                doInBackground((Void[]) params);
                return null;
        }
    }

    public final Void doInBackground(Void... params) {
        switch (taskId) {
            case 0:
                MarkerStatsFragment statsFragment0 = (MarkerStatsFragment) target;
                Context stats1 = statsFragment0.getHostContext();
                // mode holds the capacity read from the history config; a stored 0 is replaced by
                // 1500 before logging.
                statsFragment0.mode = BatteryHistoryConfig.readCapacity(statsFragment0.getHostContext());
                if (statsFragment0.mode == 0) {
                    statsFragment0.mode = 1500;
                }
                Log.v("3c.app.bm", "Battery capacity:" + statsFragment0.mode);
                // Without a host context nothing is loaded or published, and result keeps its
                // earlier value.
                if (stats1 != null) {
                    BatteryDatabase2 mHelper = new BatteryDatabase2(stats1, 3);
                    // A negative markerType means all types, so getAllStats is used instead of
                    // getStats.
                    result = statsFragment0.markerType >= 0 ?
                            mHelper.getStats(statsFragment0.markerType) :
                            mHelper.getAllStats();
                    mHelper.close();

                    final StatData[] stats = (StatData[]) result;
                    Log.i("3c.app.bm", "Found " + stats.length + " stats");
                    // Publishing progress runs updateSummaryView on the UI thread, so the stats
                    // list appears before the marker rewrite below finishes; onPostExecute later
                    // rebuilds it again.
                    publishProgress( new Void[0] );

                    // After the stats are shown, the markers of the same type are read from the
                    // mode 0 helper and written back with updateMarkers.
                    final BatteryDatabase2 mHelper0 = new BatteryDatabase2(stats1, 0);
                    mHelper0.updateMarkers(
                        statsFragment0.markerType >= 0 ?
                        mHelper0.getMarkers(statsFragment0.markerType) :
                        mHelper0.getAllMarkers() );
                    mHelper0.close();
                }
                return null;

            case 1:
                MarkerStatsFragment statsFragment1 = (MarkerStatsFragment) target;
                Context stats = statsFragment1.getHostContext();
                statsFragment1.mode = BatteryHistoryConfig.readCapacity(statsFragment1.getHostContext());
                if (statsFragment1.mode == 0) {
                    statsFragment1.mode = 1500;
                }
                Log.v("3c.app.bm", "Battery capacity:" + statsFragment1.mode);
                if (stats != null) {
                    // Case 1 lists the markers themselves rather than stats, reading them from the
                    // mode 0 helper with the same negative-means-all rule.
                    BatteryDatabase2 mHelper = new BatteryDatabase2(stats, 0);
                    result = statsFragment1.markerType >= 0 ?
                            mHelper.getMarkers(statsFragment1.markerType) :
                            mHelper.getAllMarkers();

                    // The list is published before updateMarkers runs, so it shows the markers
                    // exactly as they were read.
                    publishProgress( new Void[0] );

                    mHelper.updateMarkers((BatteryMarker[]) result);
                    mHelper.close();

                    final BatteryMarker[] stats2 = (BatteryMarker[]) result;
                    Log.i("3c.app.bm", "Found " + stats2.length + " stats");
                }
                return null;

            case 2:
                // Case 2 expects an Activity preset in result; the fragment's statData range is
                // deleted from the mode 0 and mode 3 stores and then through
                // BatteryMarker.deleteRange, and onPostExecute reloads the tabs.
                final Object context = result;
                final BatteryDatabase2 mHelper0 = new BatteryDatabase2((Activity) context, 0);
                MarkerStatsFragment stats0 = (MarkerStatsFragment) target;
                mHelper0.deleteRange(stats0.statData.start, stats0.statData.end);
                mHelper0.close();

                final BatteryDatabase2 mHelper3 = new BatteryDatabase2((Activity) context, 3);
                mHelper3.deleteRange(stats0.statData.start, stats0.statData.end);
                mHelper3.close();

                BatteryMarker.deleteRange( stats0.statData.start, stats0.statData.end );
                return null;

            case 4:
                WatchUpdater updater = (WatchUpdater) target;
                Context activity4 = updater.getHostContext();

                // Returns with result unchanged if the updater has no host context.
                if (activity4 == null) return null;

                WatchDatabase mHelper4 = new WatchDatabase(activity4);
                ArrayList watches = mHelper4.getWatches(true, false);
                result = watches;
                // getWatches(true, false) fills result, and watchCount is set from the size of the
                // same list before the helper closes.
                updater.watchCount = watches.size();
                mHelper4.close();

                Log.w("3c.app.bm", "Found " + ((ArrayList) result).size() + " watches");

                updater.trackTask(this);
                return null;

            case 5:
                // Case 5 expects a Context in result; the current reading is taken and recorded
                // here, and onPostExecute case 5 pushes it to the notification and widgets.
                Context communicationContext = (Context) result;
                at_mA_receiver.readCurrent( communicationContext, at_mA_receiver.currentMode );
                at_mA_receiver.refreshReadings();

                // Recording needs the live receiver instance; without it only an error is logged,
                // and onPostExecute still runs.
                if (at_battery_receiver.receiverInstance != null)
                    at_battery_receiver.receiverInstance.recordState(communicationContext, true);
                else
                    Log.e("3c.app.bm", "Cannot record mA state - no receiver");
                return null;

            case 7:
                // Case 7 loads every stored battery so onPostExecute can fill the battery picker
                // of the marker editor.
                BatteryDatabase2 mHelper7 = new BatteryDatabase2(((MarkerEditDialog) target).getContext(), 1);
                result = mHelper7.getBatteries();
                mHelper7.close();
                return null;

            case 9:
                // Case 9 expects the clicked View in result, and its id is the battery id, e.g. a
                // view id of 5 gives the clause id = '5'; a failed delete is logged, and the
                // helper is closed either way.
                DatabaseHelper2 mHelper9 = new BatteryDatabase2(((BatteryCompareFragment)((ScrollState)target).fragment).getHostContext(), 1);
                int index = ((View)result).getId();
                try {
                    mHelper9.getDB().delete("batteries", "id = '" + index + "'", null);
                } catch (Exception e) {
                    Log.e("3c.app.battery", "Failed to delete battery id " + index, e);
                }
                mHelper9.close();
                return null;

            case 12:
                final BatteryStatusFragment fragment = (BatteryStatusFragment) target;

                // The history is updated with an empty list and this task; the battery matching
                // the design capacity is then looked up so onPostExecute case 12 can compare
                // capacities.
                BatteryUtils.updateBatteryHistory((TabbedActivity) fragment.getActivity(), fragment.history, fragment.batteryInfo, new ArrayList<>(), this);

                BatteryDatabase2 batDb = new BatteryDatabase2(fragment.getHostContext(), 1);
                result = batDb.findBattery(fragment.batteryInfo.designCapacity);
                batDb.close();
                return null;

            case 13:
                // The loaded graph config decides in onPostExecute case 13 whether the color
                // switch is hidden or enabled.
                result = BatteryHistoryConfig.load(((GraphSettingsFragment) target).getHostContext());
                return null;

            case 14:
                // Case 14 does not set result; onPostExecute reads result as a HistoryRequestor,
                // so it must be supplied through the constructor, or finish is skipped when it is
                // null.
                ccc71_overlay_system.instance.updateAll();
                return null;

            case 15:
                OpenAppDialog openDialog = (OpenAppDialog) target;
                // result stays null when no app info is found, which makes onPostExecute case 15
                // dismiss the dialog instead of opening the explorer.
                ApplicationInfo app = DeviceCheck.getAppInfo(openDialog.hostActivity, openDialog.targetPackage);
                if (app != null) {
                    result = GraphColors.forPath(DeviceCheck.getSourceDir(app)).toBackupFile();
                }
                return null;

            case 16:
                // result is the reboot target; "recovery" writes "1" to /cache/recovery/boot, and
                // any other value, including null, removes an existing file at that path.
                if (result != null && ((String) result).equals("recovery")) {
                    lib3c_2.mkdirs("/cache/recovery");
                    lib3c_2.writeText("1", "/cache/recovery/boot");
                }
                else if (lib3c_2.exists("/cache/recovery/boot")) {
                    lib3c_2.delete("/cache/recovery/boot", false);
                }

                lib3c_2.setRebootTarget((String) result);
                // A null target gives the command "reboot " with no argument; "recovery" gives
                // "reboot recovery".
                ShellCommand shellCommand = new ShellCommand("reboot " + ((String) result == null ? "" : (String) result), true);

                shellCommand.run(15000);
                return null;

            default:
                // clear the notification shortcut setting
                Context settings = (lib3c_ui_settings) result;
                SettingsEditor editor = AppSettings.edit();
                editor.putInt(settings.getString(R.string.PREFSKEY_NOTIFICATION_SHORTCUT), -1);
                AppSettings.apply(editor);
                lib3c_shortcut_service.update((lib3c_ui_settings) result);
                return null;
        }
    }

    /**
     * Called from onProgressUpdate and onPostExecute for cases 0 and 1, so the list is built twice
     * per run; a closed fragment is skipped, and an empty array hides the list and shows a
     * clickable empty-state text whose listener is the fragment.
     */
    public final void updateSummaryView() {
        switch (taskId) {
            case 0:
                BatteryAsyncTask reference = (BatteryAsyncTask) this;
                MarkerStatsFragment sf0 = (MarkerStatsFragment) reference.target;
                if (!sf0.isClosed()) {
                    Log.d("3c.app.bm", "Markers - Updating summary view with " + ((StatData[]) reference.result).length + " stats");
                    if (((StatData[]) reference.result).length == 0) {
                        ((ListView) sf0.rootView.findViewById(R.id.lv_stats)).setVisibility(View.GONE);
                        View text = sf0.rootView.findViewById(R.id.tv_no_profile_stat_data);
                        text.setVisibility(View.VISIBLE);
                        text.setOnClickListener(sf0);
                    } else {
                        ListView list = (ListView) sf0.rootView.findViewById(R.id.lv_stats);
                        list.setVisibility(View.VISIBLE);
                        sf0.rootView.findViewById(R.id.tv_no_profile_stat_data).setVisibility(View.GONE);
                        // The list state is saved before the adapter is replaced and restored
                        // after, so the second rebuild keeps the user's scroll position.
                        Bundle colors = UiUtils.saveListState(list);
                        list.setAdapter(new StatsAdapter(sf0, (StatData[]) reference.result));
                        UiUtils.restoreListState(list, colors);
                    }
                }
                break;

            case 1:
                reference = (BatteryAsyncTask) this;
                MarkerStatsFragment sf1 = (MarkerStatsFragment) reference.target;
                if (!sf1.isClosed()) {
                    // Same layout as case 0, but result holds BatteryMarker[] from case 1, and
                    // StatsAdapter gets the markers.
                    Log.d("3c.app.bm", "Markers - Updating detail view with " + ((BatteryMarker[]) reference.result).length + " markers");
                    if (((BatteryMarker[]) reference.result).length == 0) {
                        ((ListView) sf1.rootView.findViewById(R.id.lv_stats)).setVisibility(View.GONE);
                        View text = sf1.rootView.findViewById(R.id.tv_no_profile_stat_data);
                        text.setVisibility(View.VISIBLE);
                        text.setOnClickListener(sf1);
                    } else {
                        ListView list = (ListView) sf1.rootView.findViewById(R.id.lv_stats);
                        list.setVisibility(View.VISIBLE);
                        sf1.rootView.findViewById(R.id.tv_no_profile_stat_data).setVisibility(View.GONE);
                        Bundle colors = UiUtils.saveListState(list);
                        list.setAdapter(new StatsAdapter(sf1, (BatteryMarker[]) reference.result));
                        UiUtils.restoreListState(list, colors);
                    }
                }
                break;
        }
    }

    /**
     * The value is ignored; every case takes its data from result and target.
     */
    @Override
    public final void onPostExecute(Object value) {
        onPostExecute((Void) value);
    }

    public final void onPostExecute(final Void unused) {
        switch (taskId) {
            case 0:
                updateSummaryView();
                break;

            case 1:
                updateSummaryView();
                break;

            case 2:
                // After the range deletion, the three tabs are invalidated and the data is
                // reloaded, unless the fragment has closed.
                MarkerStatsFragment mf0 = (MarkerStatsFragment) target;
                if (!mf0.isClosed()) {
                    // refresh UI
                    mf0.invalidateTab("graphics");
                    mf0.invalidateTab("markers");
                    mf0.invalidateTab("special");

                    mf0.loadData();
                }
                break;

            case 3:
                MarkerEditListener mel3 = (MarkerEditListener) target;
                // The owner of the MarkerEditListener must be a MarkerStatsFragment here, as set
                // for case 3 in applyMarkers.
                if (!((MarkerStatsFragment) mel3.owner).isClosed()) {
                    MarkerStatsFragment owner3 = (MarkerStatsFragment) mel3.owner;
                    owner3.loadData();
                    // refresh UI
                    owner3.invalidateTab("graphics");
                    owner3.invalidateTab("markers");
                    owner3.invalidateTab("special");
                }
                break;


            case 4:
                WatchUpdater updater = (WatchUpdater) target;
                // A closed updater is left alone; otherwise the watch list from the background
                // step replaces the adapter with its state saved and restored.
                if (updater.isClosed()) break;

                ListView list = (ListView) updater.rootView.findViewById(R.id.lv_watches);
                // save state
                Bundle colors4 = UiUtils.saveListState(list);
                list.setAdapter(new WatchAdapter(updater, (ArrayList) result));
                // restore state
                UiUtils.restoreListState(list, colors4);
                break;

            case 5: // update widget & notification
                // Acts only when the newest reading differs from the last one pushed; lastNotified
                // is advanced only in the screen-on branch, so with the screen off the same
                // reading is pushed again on the next run.
                if (at_mA_receiver.lastNotified != at_mA_receiver.lastReading) {
                    Log.d("3c.app.bm", "at_mA_receiver notify " + lib3c_screen_receiver.screenOn + " / " + at_mA_receiver.alwaysNotify);
                    if (lib3c_screen_receiver.screenOn) {
                        // reflect change in notification
                        at_battery_receiver.notifyExternalBatteries((Context) result);

                        // reflect change in widget
                        lib3c_widget_base.updateAllBatteryWidgets((Context) result);

                        if (at_battery_receiver.receiverInstance != null)
                            FileUtils.update((Context) result);

                        // all done
                        at_mA_receiver.lastNotified = at_mA_receiver.lastReading;
                        lib3c_ui_receiver.sendRefresh((Context) result, "ccc71.at.refresh.battery");
                    } else if (at_mA_receiver.alwaysNotify) {
                        at_battery_receiver.notifyExternalBatteries((Context) result);
                    } else {
                        Log.w("3c.app.bm", "at_mA_receiver: Screen off, not refreshing widgets nor notifications");
                    }
                }
                break;

            case 6:  // ChargeDialog refresh

                // Listener kind 0 means the owner is a BootCheckTask whose activity's status,
                // calibration and batteries tabs are invalidated; any other kind expects a
                // BatteryStatusFragment to refresh.
                WizardCallback callback = (WizardCallback) ((ChargeDialog) target).callback;
                if (callback!=null) {
                    MarkerEditListener listener = (MarkerEditListener) callback;
                    int kind = listener.kind;
                    Object owner = listener.owner;
                    switch (kind) {
                        case 0:
                            ((at_batt_tabs)((BootCheckTask)owner).activity).invalidateTab("status");
                            ((at_batt_tabs) ((BootCheckTask) owner).activity).invalidateTab("calibration");
                            ((at_batt_tabs) ((BootCheckTask) owner).activity).invalidateTab("batteries");
                            break;
                        default:
                            ((BatteryStatusFragment) owner).refreshStatus();
                    }
                }
                break;
            case 7: // update spinner in edit marker
                MarkerEditDialog dialog = (MarkerEditDialog) target;
                // Skips the update when the dialog has been closed while the batteries loaded.
                if (!dialog.isShowing()) return;
                // The picker is shown only for more than one battery; with 3 batteries, names and
                // colors are both length 3 and index-aligned with result.
                if (((BatteryStateData[]) result).length > 1) {
                    dialog.findViewById(R.id.pick_battery).setVisibility(View.VISIBLE);
                    // get the spinners from the dialog
                    lib3c_drop_down spinner_battery = (lib3c_drop_down) dialog.findViewById(R.id.drop_down_battery);
                    int nb = ((BatteryStateData[]) result).length;
                    String[] names = new String[nb];
                    int[] colors = new int[nb];
                    for (int i=0; i<nb; i++) {
                        names[i] = ((BatteryStateData[]) result)[i].name;
                        colors[i] = ((BatteryStateData[]) result)[i].color;
                    }
                    spinner_battery.setEntries( names );
                    spinner_battery.setColors(colors);
                    spinner_battery.setOnItemSelectedListener(new DeleteConfirmListener(this, 16));
                }
                break;

            case 8:
                ScrollState state = (ScrollState)target;
                // Case 8 reloads the compare fragment only if it is still open, while case 9
                // reloads it without that check.
                if (!((BatteryCompareFragment)state.fragment).isClosed()) {
                    ((BatteryCompareFragment) state.fragment).loadData();
                }
                break;

            case 9: // refresh battery compare
                ((BatteryCompareFragment)((ScrollState)target).fragment).loadData();
                break;

            case 10: // open the marker editor
                BatteryGraphFragment fragment = (BatteryGraphFragment) target;
                if (fragment.isClosed()) break;
                // result is the marker loaded for selectedMarkerId in loadHistory's default
                // branch.
                BatteryMarker marker = (BatteryMarker) result;
                MarkerEditDialog med = new MarkerEditDialog(fragment.getActivity(), marker);
                med.saveListener = new PackageFileScanner(fragment);
                med.show();
                break;

            case 11: // show updated markers in history view
                DeleteAllListener listener11 = (DeleteAllListener) target;
                // The markers shown here were reloaded into the fragment by applyMarkers' default
                // branch.
                if (!((TabFragment) listener11.fragment).isClosed()) {
                    ((ccc71_history_view) ((TabFragment) listener11.fragment).rootView.findViewById(R.id.bmw_history_text))
                            .setMarkers(((TabFragment) listener11.fragment).markers);
                }
                break;

            case 12: // show capacity
                BatteryStatusFragment fragment12 = (BatteryStatusFragment) target;
                TextView cycle = (TextView) fragment12.rootView.findViewById(R.id.bmw_capacity);
                BatteryStateData info = ((BatteryStateData) result);
                int cap0 = fragment12.batteryInfo.lastCapacity;
                int cap1 = info.capacity;
                if (cap0 != cap1 && cap0 != 0 && cap1 != 0) {
                    // Change of the found battery's capacity against the last capacity, rounded to
                    // one decimal, e.g. 2000 to 2100 gives 2100 mAh (+5.0%); equal or zero
                    // capacities show the design capacity instead.
                    float percent = (int) (((float) cap1 / cap0 - 1.0f) * 100.0f * 10.0f + 0.5) / 10.0f;
                    cycle.setText(info.capacity + " mAh (" + (percent > 0 ? "+" + percent : percent) + "%)");
                } else {
                    LabelUtils.appendAndSet(new StringBuilder(), fragment12.batteryInfo.designCapacity, " mAh", cycle);
                }
                break;
            case 13: // lib3c_switch color
                lib3c_switch tSwitch = (lib3c_switch) ((GraphSettingsFragment) target).rootView.findViewById(R.id.s_graph_color);
                BatteryHistoryConfig res = (BatteryHistoryConfig) result;
                // A locked color hides the switch; otherwise the switch is enabled once the config
                // has loaded.
                if (res.colorLocked)
                    tSwitch.setVisibility(View.GONE);
                else
                    tSwitch.setEnabled(true);
                break;

            case 14:
                HistoryRequestor requestor = (HistoryRequestor) result;
                if (requestor != null) {
                    // Case 14 finishes the requestor from result with true, while case 16 finishes
                    // the one in target with false.
                    requestor.finish(true);
                }
                break;

            case 15:
                BackupFile explorer = (BackupFile) result;
                if (explorer != null) {
                    // A found backup file opens the explorer with a BatteryCallback of kind 2; a
                    // missing one closes the dialog.
                    BatteryUtils.openExplorer(OpenAppDialog.getHostActivity((OpenAppDialog) target), explorer, new BatteryCallback(this, 2));
                } else {
                    ((OpenAppDialog) target).dismiss();
                }
                break;

            case 16:
                requestor = (HistoryRequestor) target;
                if (requestor != null) {
                    requestor.finish(false);
                }
                break;

            case 17:
                // From API 24, the previous notification is detached rather than removed, then the
                // new notification from result is posted under id 4.
                if (SdkUtil.isAtLeast(24))
                    ServiceCompat.stopForeground((lib3c_progress_service) target, ServiceCompat.STOP_FOREGROUND_DETACH);
                ((lib3c_progress_service) target).startForeground(4, (Notification) result);
                break;
            default:
                // Refreshes the shortcut service on the UI thread after the preference was cleared
                // in the background.
                lib3c_shortcut_service.update((lib3c_ui_settings) result);
        }
    }

    @Override
    public final void onProgressUpdate(Object[] progress) {
        switch (taskId) {
            case 0:
                updateSummaryView();
                break;

            case 1:
                updateSummaryView();
                break;

            default:
                super.onProgressUpdate(progress);
                break;
        }
    }

    /**
     * For case 8, settings[0] is only the context used to save the battery preset in result, and a
     * null context skips the save; any other taskId loads the selected marker for onPostExecute
     * case 10.
     */
    public final Void loadHistory(Context... settings) {
        switch (taskId) {
            default:
                Context context = settings[0];
                BatteryDatabase2 mHelper10 = new BatteryDatabase2(context, 0);
                BatteryGraphFragment graphFragment = (BatteryGraphFragment) target;
                result = mHelper10.getMarker(graphFragment.selectedMarkerId);
                mHelper10.close();

                graphFragment.invalidateTab("markers");
                graphFragment.invalidateTab("history");

                // The special tab is left alone when the target is itself a BatteryDetailFragment.
                if (!(target instanceof BatteryDetailFragment))
                    graphFragment.invalidateTab("special");

                BatteryMarker.getColors();

                graphFragment.trackTask(this);
                return null;

            case 8:
                if (settings[0] == null) {
                    return null;
                }

                BatteryDatabase2 db = new BatteryDatabase2(settings[0], 1);
                db.saveBattery((BatteryStateData) result);
                db.close();
                return null;
        }
    }

    /**
     * The default branch (case 11) saves the marker and reloads all markers into the fragment for
     * the history view; case 3 only saves the marker and refreshes the owner's tabs.
     */
    public final Void applyMarkers(BatteryMarker... params) {
        switch (taskId) {
            default:
                result = params[0];
                DeleteAllListener reference = (DeleteAllListener)target;
                BatteryDatabase2 mHelper11 = new BatteryDatabase2(((TabFragment) reference.fragment).getHostContext(), 0);
                mHelper11.saveMarker( (BatteryMarker) result);
                ((TabFragment)reference.fragment).markers = mHelper11.getAllMarkers();
                mHelper11.close();

                ((TabFragment)reference.fragment).invalidateTab("graphics");
                ((TabFragment)reference.fragment).invalidateTab("markers");
                // A SpecialFragment does not invalidate its own special tab.
                if (!(reference.fragment instanceof SpecialFragment))
                    ((TabFragment)reference.fragment).invalidateTab("special");

                ((TabFragment)reference.fragment).trackTask(this);
                break;

            case 3:
                result = params[0];
                MarkerStatsFragment owner = (MarkerStatsFragment) ((MarkerEditListener) target).owner;
                BatteryDatabase2 mHelper = new BatteryDatabase2(owner.getHostContext(), 0);
                mHelper.saveMarker((BatteryMarker) result);
                mHelper.close();

                owner.invalidateTab("graphics");
                owner.invalidateTab("markers");
                owner.invalidateTab("special");
                owner.trackTask(this);
                break;
        }
        return null;
    }
}
