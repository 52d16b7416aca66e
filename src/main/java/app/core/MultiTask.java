/*
 * Runs one of many unrelated jobs, chosen by the integer taskId, through the base class's phases.
 * doInBackground does each job's slow work (database reads, file listings, battery bookkeeping,
 * content queries). onPostExecute then applies the results to dialogs, adapters and views. Each
 * constructor fixes the id and puts the objects the job needs into target, firstArg and secondArg;
 * these three fields are the only state passed between phases, so every id expects particular
 * types in particular slots. onPreExecute acts only for id 14, and onProgressUpdate only for ids
 * 2, 7 and 12. An id with no case of its own falls to the default branch, which registers app
 * widget ids and refreshes those widgets.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceScreen;

import ccc71.at.activities.battery.at_batt_tabs;
import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;
import ccc71.bmw.R;

import com.terlici.dragndroplist.DragNDropListView;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import lib3c.app.battery.widgets.ccc71_history_view;
import lib3c.app.battery_monitor.activities.charger_definition;
import lib3c.indicators.prefs.lib3c_line_overlay;
import lib3c.lib3c_root;
import lib3c.notifications.activities.lib3c_download_packs;
import lib3c.service.boot.lib3c_boot_service;
import lib3c.service.screen.lib3c_screen_receiver;
import lib3c.services.lib3c_ui_receiver;
import lib3c.ui.fragments.AppFilterFragment;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.shortcuts.lib3c_shortcut_create;
import lib3c.ui.widgets.lib3c_button;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_expandable_list_view;
import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.lib3c_widgets_receiver;

public final class MultiTask extends AsyncTaskBase {
    /**
     * Selects the branch in every switch of this class; being final, a task instance performs
     * exactly one job for its lifetime.
     */
    public final int taskId;
    /**
     * The main object the job works on; its runtime type depends on taskId, for example
     * at_batt_tabs for 0, DialogHolder for 5 and 6, a WrappedTarget for 11 and a lib3c_widget_base
     * for the default branch, and each case casts it blindly.
     */
    public final Object target;
    /**
     * Serves as input for some jobs and as output for others: job 0 overwrites it with the
     * BatteryInfo it reads, job 8 with the freshly read info, and job 2 with the filtered
     * PowerStat array that buildStatPairs produces.
     */
    public Object firstArg;
    /**
     * The second shared slot, read or written by each job in its own way, such as the Context for
     * job 1, the Cursor result for job 3, the marker array for jobs 10 and 11, and the int[]
     * widget ids for the default branch.
     */
    public Object secondArg;
    /** The ChoiceList of a choice dialog this task shows (DialogClickHandler action 3). */
    public Object choices;

    /**
     * Sets only the id and target and leaves both argument slots null, so a job started this way
     * that reads firstArg or secondArg needs the caller to assign them before execution.
     */
    public MultiTask(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    /**
     * The single extra argument goes to firstArg, not secondArg, and secondArg is left null.
     */
    public MultiTask(int taskId, Object arg, Object target) {
        this.taskId = taskId;
        this.firstArg = arg;
        this.target = target;
    }

    /**
     * The argument order is swapped on purpose: the third parameter lands in secondArg and the
     * fourth in firstArg. For example, the default widget branch expects the int[] ids in
     * secondArg and the Context in firstArg.
     */
    public MultiTask(int taskId, Object target, Object arg1, Object arg2) {
        this.taskId = taskId;
        this.target = target;
        this.secondArg = arg1;
        this.firstArg = arg2;
    }

    /**
     * Job 20. secondArg starts as an empty FavoritesData, which doInBackground fills from the
     * favorites database and onPostExecute then hands to the adapter, so the same object travels
     * through both phases.
     */
    public MultiTask(Activity activity, FavoriteSelectListener listener) {
        this.taskId = 20;
        this.firstArg = activity;
        this.target = listener;
        this.secondArg = new FavoritesData();
    }

    /**
     * Job 18. Only the Context in secondArg is used in the background. The WeakReference in
     * firstArg is resolved to the activity in onPostExecute, and nothing is shown if it has been
     * cleared or the activity is finishing.
     */
    public MultiTask(Context context, WeakReference reference, ExpandableListView view) {
        this.taskId = 18;
        this.secondArg = context;
        this.firstArg = reference;
        this.target = view;
    }

    /**
     * Job 8. firstArg stays null until doInBackground stores the battery info that onPostExecute
     * hands to the fragments.
     */
    public MultiTask(Context context, BaseFragment[] fragments) {
        this.taskId = 8;
        this.secondArg = context;
        this.target = fragments;
    }

    /**
     * Job 5. doInBackground stores the battery info on the dialog itself, and onPostExecute
     * applies the Battery in secondArg using that info's capacity.
     */
    public MultiTask(DialogHolder dialog, Activity activity, Battery battery) {
        this.taskId = 5;
        this.target = dialog;
        this.firstArg = activity;
        this.secondArg = battery;
    }

    /**
     * Job 10. Both argument slots are filled later by doInBackground: the inserted marker goes to
     * firstArg and the reloaded marker array to secondArg.
     */
    public MultiTask(BatteryGraphFragment fragment) {
        this.taskId = 10;
        this.target = fragment;
        this.secondArg = null;
    }

    /**
     * Job 15. secondArg is reset to null because onPostExecute treats a null category as "show the
     * category list".
     */
    public MultiTask(WidgetPickerDialog dialog, Context context) {
        this.taskId = 15;
        this.target = dialog;
        this.firstArg = context;
        this.secondArg = null;
    }

    /**
     * Job 0. Both slots start null and are filled by doInBackground with the battery info and the
     * current battery profile.
     */
    public MultiTask(at_batt_tabs activity) {
        this.taskId = 0;
        this.target = activity;
        this.secondArg = null;
        this.firstArg = null;
    }

    /**
     * The boolean parameter is not read. The id is taken from the third parameter and the argument
     * is stored in firstArg.
     */
    public MultiTask(Object target, Object arg, int taskId, boolean unused) {
        this.taskId = taskId;
        this.target = target;
        this.firstArg = arg;
    }

    /**
     * Job 17. secondArg starts as an empty list that doInBackground appends one name map per
     * resolved overlay line to, and onPostExecute uses that list as the adapter data.
     */
    public MultiTask(lib3c_line_overlay activity) {
        this.taskId = 17;
        this.target = activity;
        this.secondArg = new ArrayList<>();
    }

    /**
     * Job 14 ties the boot hooks to the three phases: preBoot in onPreExecute, backgroundBoot in
     * doInBackground, and postBoot followed by stopping the service in onPostExecute. It is the
     * only constructor that passes a value to the base constructor.
     */
    public MultiTask(lib3c_boot_service service, BootHooks boot, Context context) {
        super(-1);
        this.taskId = 14;
        this.target = service;
        this.secondArg = boot;
        this.firstArg = context;
    }

    /**
     * Dispatches on taskId. Each branch reads its inputs from the shared fields, stores its
     * outputs back into firstArg or secondArg for onPostExecute, and returns null, so the result
     * parameter of onPostExecute is never used.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        switch (taskId) {
            // Loads the device battery info and the current battery profile, and creates and
            // selects a default profile when none can be found.
            case 0: {
                at_batt_tabs activity = (at_batt_tabs) target;
                BatteryDb db = new BatteryDb(activity, 1);
                BatteryInfo info = BatteryInfo.getBatteryInfo(activity.getApplicationContext());
                firstArg = info;
                int count = db.getBatteryCount();
                int currentBattery = BatteryDb.getCurrentBattery();
                Battery b;
                // Short-circuit order matters: getBattery is called only when profiles exist and
                // the current index is non-negative, and the assignment inside the condition
                // leaves b null only on the branch that replaces it.
                if (count == 0 || currentBattery < 0 || (b = db.getBattery(currentBattery)) == null) {
                    // no usable battery profile, add a default one
                    b = new Battery();
                    b.name = "Unnamed";
                    // A new profile takes the value of info.timeoutMs as both its original and its
                    // current capacity.
                    b.originalMah = b.capacity = info.timeoutMs;
                    db.addBattery(b, false);
                    // b.id is read after addBattery, so the profile just stored becomes the
                    // current one, and the batteries tab is refreshed to list it.
                    BatteryDb.setCurrentBattery(b.id);
                    activity.refreshFragment("batteries");
                }
                // The chosen profile, found or newly created, is handed to onPostExecute through
                // secondArg, together with the info in firstArg.
                secondArg = b;
                db.close();
                return null;
            }

            // Handles a battery broadcast. The previous plug type is saved first and the static
            // receiver state is updated from the intent; the work then splits into first run,
            // plug-state change and unchanged plug state, and a full-charge check and a widget
            // refresh follow in every case.
            case 1: {
                final at_battery_receiver receiver = (at_battery_receiver) target;
                Context context = (Context) secondArg;
                Intent intent = (Intent) firstArg;

                // This must be read before updateFromIntent overwrites plugType, because comparing
                // the old and new values decides which branch runs. A value of -1 is the first-run
                // case.
                int lastChargingBattery = at_battery_receiver.plugType;
                at_battery_receiver.updateFromIntent(intent);
                if (at_battery_receiver.chargeLimiter != null) {
                    new SwitchTask(0, receiver);
                }

                at_mA_receiver.updateConsumption();
                // The monitor is locked during the refresh so that other code synchronizing on the
                // same object cannot change the active alarms at the same time.
                if (at_battery_receiver.hasMonitor) {
                    WatchAlarmManager alarms = at_battery_receiver.monitor;
                    synchronized (alarms) {
                        alarms.refreshActiveAlarms(context);
                    }
                }

                // First run: no earlier plug state is known, so the current state is checked
                // directly against the saved estimate.
                if (lastChargingBattery == -1) {
                    // first run, check current state
                    int interval = at_battery_receiver.chargeCurrent;
                    // A negative chargeCurrent turns on current sampling, with its absolute value
                    // as the interval: for example, -5 starts sampling at 5 while plugged in and
                    // stops it while unplugged. A value of zero or more leaves sampling alone.
                    if (interval < 0) {
                        if (at_battery_receiver.plugType > 0)
                            at_mA_receiver.start(context, Math.abs(interval));
                        else
                            at_mA_receiver.stop(context);
                    }
                    // The estimate saved at the last plug change, used to find out whether the
                    // level moved while no state was tracked.
                    BatteryEstimate prevUnplug = at_battery_receiver.getStats(context);

                    // update charging mask
                    int plugState = at_battery_receiver.plugType;
                    // The mask is reset to a single bit for the current plug type: unplugged (0)
                    // gives 1, and USB (2 in BatteryManager) gives 1 << 2 = 4.
                    at_battery_receiver.chargingMask = (byte) (1 << plugState);

                    // When unplugged, the estimate is rebuilt only if the level rose above the
                    // saved one, and charging is updated too. When plugged, it is rebuilt only if
                    // the level fell below the saved one.
                    if (plugState == 0) {
                        if (prevUnplug.level < at_battery_receiver.level) {
                            ListHelper.updateBatteryEstimate(context, prevUnplug, at_battery_receiver.level, at_battery_receiver.plugType);
                            at_battery_receiver.updateCharging(context);
                        }
                    } else if (prevUnplug.level > at_battery_receiver.level) {
                        ListHelper.updateBatteryEstimate(context, prevUnplug, at_battery_receiver.level, at_battery_receiver.plugType);
                    }

                    /* check for overdue */
                    long bootDate = SystemClock.elapsedRealtime();
                    // The boot time is the wall clock minus the time elapsed since boot: with now
                    // at 1,000,000 ms and 400,000 ms elapsed, the device booted at 600,000 ms.
                    Date now = new Date();
                    bootDate = (now.getTime() - bootDate);
                    Date boot = new Date(bootDate);
                    // A saved timestamp earlier than the boot time means the estimate predates
                    // this boot, and it is rebuilt only when checkOverdue is set.
                    if (prevUnplug.timestamp < boot.getTime() && at_battery_receiver.checkOverdue) {
                        // estimate was saved before the last boot
                        ListHelper.updateBatteryEstimate(context, prevUnplug, at_battery_receiver.level, at_battery_receiver.plugType);
                    }
                } else if (lastChargingBattery != at_battery_receiver.plugType) {
                    // update Charging
                    at_battery_receiver.updateCharging(context);

                    // The charge check runs with true here because the plug state just changed.
                    // The unchanged-plug branch calls it with false.
                    if (at_battery_receiver.chargeCurrent <= 0)
                        receiver.checkCharge(context, true);

                    // update flow (charger)
                    int interval = at_battery_receiver.chargeCurrent;
                    // The same sampling rule as on first run applies: a negative chargeCurrent
                    // starts sampling while plugged in and stops it while unplugged.
                    if (interval < 0) {
                        if (at_battery_receiver.plugType > 0)
                            at_mA_receiver.start(context, Math.abs(interval));
                        else
                            at_mA_receiver.stop(context);
                    }

                    // Any non-zero plug type means the device was just plugged in, so the
                    // discharge session that just ended is recorded.
                    if (at_battery_receiver.plugType != 0) {
                        // The saved estimate is still the one taken at the last unplug, so a level
                        // difference means a discharge actually took place.
                        BatteryEstimate est = at_battery_receiver.getStats(context);
                        if (est.level != at_battery_receiver.level)
                            at_battery_receiver.onDischargeStopped(est);
                        // The estimate is restamped with the current time, level and plug type, so
                        // the next delta is measured from the moment of plugging in.
                        est.timestamp = MiscUtils.now();
                        est.level = at_battery_receiver.level;
                        est.plugState = at_battery_receiver.plugType;
                        BatteryStats.setEstimation(context, est);
                        // OR adds the new plug bit and keeps the earlier ones: a mask of 1
                        // (unplugged) followed by AC (1 << 1 = 2) becomes 3.
                        at_battery_receiver.chargingMask |= (byte) (1 << at_battery_receiver.plugType);

                        if (BatteryStats.isPlugMarkersEnabled(context)) {
                            final String plug;
                            // These are the BatteryManager plug constants (AC, USB, wireless). Any
                            // other value is labelled with the generic "plugged" marker text.
                            switch (at_battery_receiver.plugType) {
                                case BatteryManager.BATTERY_PLUGGED_AC:
                                    plug = context.getString(R.string.battery_plugged_ac);
                                    break;
                                case BatteryManager.BATTERY_PLUGGED_USB:
                                    plug = context.getString(R.string.battery_plugged_usb);
                                    break;
                                case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                                    plug = context.getString(R.string.battery_plugged_wireless);
                                    break;
                                default:
                                    plug = context.getString(R.string.text_marker_plugged);
                                    break;
                            }

                            // The plug marker is recorded by a separate ChartHolder task rather
                            // than inline.
                            new ChartHolder(3, 0, context, plug).execute(new Void[0]);
                        }

                        // The charger definition screen opens only when charger configuration is
                        // on, the plug is not USB, and the charger is reported as new.
                        if (at_battery_receiver.chargerConfig &&
                                at_battery_receiver.plugType != BatteryManager.BATTERY_PLUGGED_USB) {
                            // ask for the charger definition
                            if (at_mA_receiver.isNewCharger(context)) {
                                // FLAG_ACTIVITY_NEW_TASK is required because the context here is
                                // not necessarily an Activity, and starting an activity from a
                                // non-activity context without it fails.
                                Intent intent1 = new Intent(context, charger_definition.class);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent1);
                            }
                        }
                    } else {
                        /* save info */
                        BatteryEstimate prevUnplug = at_battery_receiver.getStats(context);
                        // A charge session is reported only when the level changed and the battery
                        // is not at 100, since reaching 100 while plugged in is reported by the
                        // full-charge block below.
                        if (at_battery_receiver.level != prevUnplug.level && at_battery_receiver.level != 100)
                            at_battery_receiver.onChargeStopped(prevUnplug, lastChargingBattery);

                        // Add battery last delta
                        if (at_battery_receiver.level > prevUnplug.level) {
                            // Only a rise in level since plugging in is added to the profile's
                            // running totals. A drop or no change leaves the database untouched.
                            BatteryDb db = new BatteryDb(context, 1);
                            int currentBattery = BatteryDb.getCurrentBattery();
                            Battery battery = db.getBattery(currentBattery);
                            // With no current profile, the delta is stored in a newly added
                            // Battery rather than being lost.
                            if (battery == null) {
                                battery = new Battery();
                                battery.updateCount++;
                                battery.totalLevel += (at_battery_receiver.level - prevUnplug.level);
                                // The charge added is the level delta times the capacity divided
                                // by 100: going from 40 to 70 with a capacity of 3000 adds 30 *
                                // 3000 / 100 = 900. The long cast keeps the product from
                                // overflowing int before the division.
                                battery.totalCharge += ((long) (at_battery_receiver.level - prevUnplug.level) * at_battery_receiver.capacity) / 100L;

                                db.addBattery(battery, false);
                            } else {
                                battery.updateCount++;
                                battery.totalLevel += (at_battery_receiver.level - prevUnplug.level);
                                battery.totalCharge += ((long) (at_battery_receiver.level - prevUnplug.level) * at_battery_receiver.capacity) / 100L;

                                db.updateBattery(battery);
                            }
                            db.close();
                        }
                        // The estimate is reset to "unplugged now at this level" so that the next
                        // discharge is measured from here.
                        prevUnplug.timestamp = MiscUtils.now();
                        prevUnplug.level = at_battery_receiver.level;
                        prevUnplug.plugState = at_battery_receiver.plugType;
                        // Bit 0 is the unplugged bit, matching 1 << 0 for plug type 0.
                        at_battery_receiver.chargingMask |= (byte) (1);
                        BatteryStats.setEstimation(context, prevUnplug);

                        // When plug markers are enabled, an "unplugged" marker is recorded through
                        // the same ChartHolder route used for plug markers.
                        if (BatteryStats.isPlugMarkersEnabled(context)) {
                            new ChartHolder(3, 0, context, context.getString(R.string.battery_unplugged)).execute(new Void[0]);
                        }

                        /* refresh notification */
                        NotificationHelper.refresh(context);
                    }
                } else {
                    // plug state is the same, check directly
                    if (at_battery_receiver.chargeCurrent <= 0)
                        receiver.checkCharge(context, false);
                }

                // The full-charge handling runs whenever the level is 100 while plugged in,
                // regardless of which earlier branch ran.
                if (at_battery_receiver.level == 100 && at_battery_receiver.plugType != 0) {
                    /* reached full charge */
                    BatteryEstimate prevUnplug = at_battery_receiver.getStats(context);
                    // Writing 100 into the saved estimate further down makes this block run once
                    // per charge: later broadcasts at 100 find prevUnplug.level already equal to
                    // 100.
                    if (prevUnplug.level != 100) {
                        // Add battery last delta
                        BatteryDb db = new BatteryDb(context, 1);
                        // The same delta bookkeeping as on unplug is applied, this time up to 100
                        // and using the current plug type.
                        int currentBattery = BatteryDb.getCurrentBattery();
                        Battery battery = db.getBattery(currentBattery);
                        if (battery == null) {
                            battery = new Battery();
                            battery.updateCount++;
                            battery.totalLevel += (at_battery_receiver.level - prevUnplug.level);
                            // From a saved level of 80 with a capacity of 3000, this adds 20 to
                            // totalLevel and 20 * 3000 / 100 = 600 to totalCharge.
                            battery.totalCharge += ((long) (at_battery_receiver.level - prevUnplug.level) * at_battery_receiver.capacity) / 100L;

                            db.addBattery(battery, false);
                        } else {
                            battery.updateCount++;
                            battery.totalLevel += (at_battery_receiver.level - prevUnplug.level);
                            battery.totalCharge += ((long) (at_battery_receiver.level - prevUnplug.level) * at_battery_receiver.capacity) / 100L;

                            db.updateBattery(battery);
                        }
                        db.close();

                        // notify charge stopping
                        at_battery_receiver.onChargeStopped(prevUnplug, at_battery_receiver.plugType);

                        // reuse for current battery status
                        prevUnplug.level = 100;
                        // Only the level and timestamp are refreshed; the plug state kept in the
                        // estimate stays as it was.
                        prevUnplug.timestamp = MiscUtils.now();
                        BatteryStats.setEstimation(context, prevUnplug);

                        /* refresh notification */
                        NotificationHelper.refresh(context);
                    }
                }

                /* update widgets */
                if (lib3c_screen_receiver.screenOn || at_battery_receiver.updateWidgetsAlways)
                    at_battery_receiver.updateWidgets(context);

                return null;
            }

            // Builds marker pair statistics twice: first from the stored markers, shown early
            // through publishProgress, and again after rebuildStats, for onPostExecute to show.
            case 2: {
                MarkListFragment k = (MarkListFragment) target;
                final Context context = k.getAppContext();
                // The assignment inside the condition stores the capacity that was read, and a
                // reading of 0 is replaced with 1500.
                if ((k.capacity = BatteryInfo.getBatteryCapacity(k.getAppContext())) == 0) {
                    k.capacity = 1500; // some default
                }

                // With no application context nothing is loaded, and firstArg keeps whatever value
                // it had before, which updateStatsView then reads.
                if (context != null) {
                    BatteryDb db = new BatteryDb(context, 0);
                    secondArg = db.getMarkers();
                    // The first pass lets the list fill before the slower rebuild, because
                    // publishProgress makes onProgressUpdate call updateStatsView with this
                    // result.
                    buildStatPairs();
                    publishProgress(new Void[0]);
                    // The same array that buildStatPairs reads is passed to rebuildStats, so the
                    // second pass below works on the records as rebuildStats leaves them.
                    db.rebuildStats((BatteryRecord[]) secondArg);
                    db.close();
                    // The second pass overwrites firstArg, and onPostExecute displays this final
                    // list.
                    buildStatPairs();
                }
                return null;
            }

            // Runs a content query for CursorQuery and hands the cursor to onPostExecute, which
            // shows the file name from its first row.
            case 3: {
                CursorQuery job = (CursorQuery) firstArg;

                // The token is set and cleared under the job's lock, so other code synchronizing
                // on the job sees either a live token or null, never a stale one.
                synchronized (job) {
                    job.cancelToken = new CancelToken(0);
                }
                Cursor c;
                try {
                    // The cancellation signal lets the query be aborted while it is in progress. A
                    // null result skips the cursor setup, and secondArg becomes null.
                    c = job.context.getContentResolver().query(job.uri, job.projection, null, null, null, job.cancelToken.signal);
                    // Any RuntimeException after the query succeeds closes the cursor before being
                    // rethrown, so a failed setup does not leave an open cursor behind.
                    if (c != null) {
                        try {
                            // Ensure the cursor window is filled
                            c.getCount();
                            c.registerContentObserver((SelfNotifyObserver) job.observer);
                        } catch (RuntimeException ex) {
                            c.close();
                            throw ex;
                        }
                    }
                } finally {
                    // The finally block clears the token on both success and failure, so it never
                    // outlives the query.
                    synchronized (job) {
                        job.cancelToken = null;
                    }
                }
                // May be null. onPostExecute checks for that before reading the cursor and always
                // closes a cursor it receives.
                secondArg = c;
                return null;
            }

            // Loads the watch list and the set of active alarms for the watch fragment.
            case 4: {
                WatchListFragment k = (WatchListFragment) target;
                final Context context = k.getAppContext();

                /* load watches */
                if (context != null) {
                    // The watch database is opened with its own helper, unlike the other BatteryDb
                    // uses in this class.
                    BatteryDb db = new BatteryDb(context, new AppDatabaseHelper(12), 7);
                    // The watch list goes to secondArg and the active alarms to firstArg, where
                    // onPostExecute reads them into the adapter.
                    ArrayList watches = db.getWatches(true, false);
                    secondArg = watches;
                    // watchFlags (the number of watches) is written from the background thread
                    // before the UI adapter exists.
                    k.watchFlags = watches.size();
                    // The database is closed before the alarms are loaded, because they come from
                    // WatchAlarmManager and not from this database.
                    db.close();

                    /* load active alarms */
                    AppSettings.ensureDirectories(context);

                    // ensureDirectories runs first so that the alarm data's location exists before
                    // it is read.
                    firstArg = WatchAlarmManager.loadActiveAlarms();

                    // The fragment forgets this task only when a context was available; with no
                    // context the task stays registered.
                    k.unregisterTask(this);
                }
                return null;
            }

            // Only reads the battery info into the dialog. Applying the battery happens in
            // onPostExecute.
            case 5: {
                ((DialogHolder) target).info = BatteryInfo.getBatteryInfo((Activity) firstArg);
                return null;
            }

            // Installs a battery profile: params[0] becomes the new current battery, estimates and
            // capacity are reset from it, and the battery monitor is refreshed last.
            case 6: {
                DialogHolder s = (DialogHolder) target;
                Context c = s.getContext();

                // get the battery to use
                secondArg = (Battery) params[0];

                // load the battery design
                ListHelper.saveBatteryStart(c, s.info, (Battery) firstArg, null);

                // The battery is stored and then made current, in that order, so its id is
                // available to setCurrentBattery.
                BatteryDb db = new BatteryDb(c, 1);
                Battery battery = (Battery) secondArg;
                db.addBattery(battery, false);
                BatteryDb.setCurrentBattery(battery.id);
                db.close();

                // reset estimates
                if (!BatteryStats.isResetOnBoot(c)) {
                    // Estimates are reset from the dialog's info only when reset-on-boot is
                    // disabled, and null is passed as the previous estimate.
                    BatteryInfo info = s.info;
                    ListHelper.updateBatteryEstimate(c, null, info.level, info.plugged);
                }

                // update capacity from new battery
                if (s.info.present)
                    BatteryStats.setOverrideCapacity(c, ((Battery) secondArg).capacity);
                else
                    BatteryStats.setCapacity(c, -((Battery) secondArg).capacity);

                // With battery markers enabled, a marker named after the battery records the
                // switch at its level.
                if (BatteryStats.isBatteryMarkersEnabled(c))
                    ListHelper.insertMarker(c, 2, ((Battery) secondArg).name, ((Battery) secondArg).level, null);

                // last, refresh battery monitor
                BatteryServiceHolder.refresh(c);
                return null;
            }

            // Scans each backup search path. It marks which folders are protected and, when nested
            // lists are enabled, loads each folder's app entries and preselects the protected
            // ones. Results for each path are published as they are found.
            case 7: {
                BackupExpandableAdapter k = (BackupExpandableAdapter) target;
                // The nested setting is read once and used for the whole scan.
                boolean showChildren = k.nestedListsEnabled;

                // One FileSearch instance is reused for every search path.
                FileSearch search = new FileSearch(1);
                String[] searchPaths = (String[]) secondArg;
                for (String param : searchPaths) {
                    BackupEntry[] parents = search.search(param);

                    ArrayList<BackupEntry> parentsToShow = new ArrayList<>();
                    // One flag per found entry, set below to whether that folder holds a
                    // .protected file.
                    boolean[] parentsToo = new boolean[parents.length];
                    for (int i = 0; i < parents.length; i++) {
                        BackupEntry folder = parents[i];

                        // parentsToo[i] is always assigned because it is the first operand of ||.
                        // A folder is listed if it is protected or nesting is off, and contains()
                        // stops duplicates. With nesting off every folder is listed; with it on,
                        // only protected ones are.
                        if (((parentsToo[i] = FileFactory.get(folder.getPath() + "/.protected").exists()) || !showChildren)
                                && !parentsToShow.contains(folder)) {
                            parentsToShow.add(folder);
                        }
                        if (showChildren) {
                            Context context = (Context) firstArg;
                            // App entries sit under data/ followed by the backup id preference,
                            // which falls back to "anonymous" when unset.
                            String id = "data/"
                                    + AppSettings.getPrefs().getString(context.getString(R.string.PREFSKEY_BACKUP_ID), "anonymous", false);
                            BackupEntry dataFolder = FileFactory.get(folder.getPath() + "/" + id);
                            if (dataFolder.exists()) {
                                // The app folders are sorted with the comparator before being
                                // stored, so the order of children and their flags is fixed for
                                // the adapter.
                                BackupEntry[] apps = ((ShellFile) dataFolder).listFiles();
                                Arrays.sort(apps, new FileComparator(2));
                                k.nestedChildren.put(folder, apps);
                                // Children are checked in the same order as the sorted apps array,
                                // so each flag lines up with its child.
                                boolean[] childrenToo = new boolean[apps.length];
                                for (int j = 0; j < apps.length; j++) {
                                    // A child holding a .protected file is both flagged and added
                                    // to the adapter's extra selection.
                                    if ((childrenToo[j] = FileFactory.get(apps[j].getPath() + "/.protected").exists()) && showChildren) {
                                        // preselect child
                                        k.extraSelection.add(apps[j]);
                                    }
                                }
                                // Children and their checked flags are keyed by the same folder
                                // object, so lookups must use that same entry.
                                k.nestedChecked.put(folder, childrenToo);
                            }
                        }
                    }
                    // The four values are read by position in onProgressUpdate: the path, all
                    // found entries, their protected flags, and the entries to select.
                    publishProgress(param, parents, parentsToo, parentsToShow);
                }
                return null;
            }

            case 8: {
                Context k = (Context) secondArg;
                // Reads the battery info through the fragment service holder for this context.
                // onPostExecute then hands it to each fragment in target.
                firstArg = BatteryInfo.readBatteryInfo(k, BaseFragment.getServiceHolder(k));
                return null;
            }

            case 9: {
                // firstArg is the settings screen. The charge limiter list it returns decides in
                // onPostExecute whether the limiter preference is registered.
                secondArg = BatteryStats.getChargeLimiters((lib3c_ui_settings) firstArg);
                return null;
            }

            // Adds a marker at the fragment's selected time, reloads all markers and rebuilds
            // their statistics against the cached history, then reloads the fragment sections.
            case 10: {
                BatteryGraphFragment j = (BatteryGraphFragment) target;
                // The new marker is kept in firstArg so that onPostExecute can open the colour
                // editor on it.
                firstArg = ListHelper.insertMarker(j.getAppContext(), 1, null, 0, new Date(j.selectedTime));
                // selectedTime is cleared once the marker is inserted, so a later run does not
                // reuse the old selection.
                j.selectedTime = 0L;
                BatteryDb db = new BatteryDb(j.getAppContext(), 0);
                BatteryRecord[] markers = db.getMarkers();
                secondArg = markers;
                // Statistics are rebuilt from the freshly read markers, which include the one just
                // inserted.
                db.rebuildStatsFrom(markers, BatteryHistoryStore.cachedHistory);
                db.close();

                j.loadSection("markers");
                j.loadSection("history");

                // The "special" section is reloaded only for fragments that are not
                // SpecialHistoryFragment.
                if (!(j instanceof SpecialHistoryFragment))
                    j.loadSection("special");

                j.unregisterTask(this);
                return null;
            }

            case 11: {
                // params is cast as a whole, so execute must receive a BatteryRecord[] (or
                // BatteryRecord varargs); otherwise the cast throws ClassCastException. Its first
                // element is the edited marker.
                firstArg = ((BatteryRecord[]) params)[0];

                // target is a WrappedTarget here, and the fragment is its value.
                BatteryGraphFragment b = (BatteryGraphFragment) ((WrappedTarget) target).value;
                BatteryDb db = new BatteryDb(b.getAppContext(), 0);
                // The edited marker is saved before the markers are re-read, so the array passed
                // to onPostExecute includes the change.
                db.updateMarker((BatteryRecord) firstArg);
                BatteryRecord[] markers = db.getMarkers();
                secondArg = markers;
                db.rebuildStatsFrom(markers, BatteryHistoryStore.cachedHistory);
                db.close();

                b.loadSection("history");
                b.loadSection("markers");

                // As in job 10, the "special" section is skipped for SpecialHistoryFragment.
                if (!(b instanceof SpecialHistoryFragment))
                    b.loadSection("special");

                b.unregisterTask(this);
                return null;
            }

            case 12: {
                GraphFragment g = (GraphFragment) target;
                // Markers are loaded and their statistics rebuilt only when markers are enabled.
                // Otherwise g.markers keeps its previous value.
                if (LimbMath.areMarkersEnabled(g.getAppContext())) {
                    Log.w("3c.app.bm", "history_fragment - markers enabled");
                    BatteryDb db = new BatteryDb(g.getAppContext(), 0);
                    // The array is stored on the fragment, where the history view code in
                    // onProgressUpdate and onPostExecute reads it.
                    BatteryRecord[] markers = g.markers = db.getMarkers();
                    db.rebuildStatsFrom(markers, BatteryHistoryStore.cachedHistory);
                    db.close();
                    Log.w("3c.app.bm", "history_fragment - update markers done");
                }
                // The fragment forgets this task whether or not markers were loaded.
                g.unregisterTask(this);
                return null;
            }

            case 13: {
                FileSearch search = new FileSearch(1);
                // Searches the single path in firstArg. onPostExecute reports the result with a
                // flag that is true only when entries were found.
                secondArg = search.search((String) firstArg);
                return null;
            }

            case 14: {
                ((BootHooks) secondArg).backgroundBoot((Context) firstArg);
                return null;
            }

            // Gathers the available widgets and categories for the picker, resolves their names,
            // and finds the category of the widget already selected.
            case 15: {
                Context context = (Context) firstArg;
                // Widget and category lists come from one data interface, so both come from the
                // same source.
                WidgetProvider dataInterface = WidgetManager.createDataInterface();
                WidgetPickerDialog dialog = (WidgetPickerDialog) target;
                dialog.widgets = dataInterface.getAvailableWidgets();
                // Every widget is copied into valid, and the array is replaced only when the
                // counts differ.
                ArrayList<WidgetInfo> valid = new ArrayList<>();
                for (WidgetInfo widget : dialog.widgets) {
                    valid.add(widget);
                }
                if (valid.size() != dialog.widgets.length)
                    dialog.widgets = valid.toArray(new WidgetInfo[0]);
                dialog.categories = dataInterface.getAvailableCategories();
                int selectedCategory = 0;
                // Names are resolved from resource ids here, and the category of the selected
                // widget is noted; if several widgets share that id, the last one wins.
                for (WidgetInfo ii : dialog.widgets) {
                    ii.name = context.getString(ii.nameRes);
                    // A category of 0 stands for "none found", so in that case secondArg stays
                    // null and the picker shows all categories.
                    if (ii.id == dialog.selectedWidgetId)
                        selectedCategory = ii.categoryId;
                }
                for (WidgetCategory ii : dialog.categories) {
                    context.getString(ii.nameRes);
                    // secondArg takes the category whose id matches the selected widget's
                    // category, which makes onPostExecute open that category directly.
                    if (selectedCategory != 0 && ii.id == selectedCategory)
                        secondArg = ii;
                }
                return null;
            }

            // Uninstalls the package named in secondArg: through the system uninstall screen
            // without root, or through a shell command with root.
            case 16: {
                Context context = ((DownloadPackItem) target).activity;
                String packageName = (String) secondArg;
                // Without root, the standard DELETE action with a package: URI asks the user to
                // confirm the uninstall.
                if (!lib3c_root.isRooted()) {
                    // NEW_TASK is set because the context is taken from the item and may not be
                    // started from an activity task.
                    Intent intent = new Intent("android.intent.action.DELETE");
                    intent.setData(Uri.parse("package:" + packageName));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // With root, pm uninstall runs directly and no confirmation screen is shown.
                    lib3c_root.runCommand("pm uninstall " + packageName);
                }
                return null;
            }

            // Reads the overlay lines and builds one name map per line that has known widget info.
            // Both results feed the drag-and-drop adapter in onPostExecute.
            case 17: {
                lib3c_line_overlay activity = (lib3c_line_overlay) target;
                OverlayDatabase db = new OverlayDatabase(activity.getApplicationContext());
                // The lines array is stored in firstArg and closed over before iterating, so
                // onPostExecute sees the same array.
                firstArg = db.getLines();
                db.close();
                OverlayLine[] lines = (OverlayLine[]) firstArg;
                // Null entries are skipped, and lines without widget info are logged and skipped,
                // so the list of maps can be shorter than the lines array.
                for (OverlayLine line : lines) {
                    if (line != null) {
                        // Widget info is looked up by the line's data id, and its display name is
                        // resolved from resources here.
                        WidgetInfo info = WidgetManager.getWidgetById(line.dataId);
                        if (info != null) {
                            info.name = activity.getString(info.nameRes);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("NAME", info.name);
                            ((ArrayList) secondArg).add(map);
                        } else {
                            // A missing entry is only logged under the indicators tag, and
                            // processing carries on with the next line.
                            Log.w("3c.indicators", "No widget info for data " + line.dataId);
                        }
                    }
                }
                return null;
            }

            case 18: {
                // Loads the shortcuts into ThemeHelper.shortcuts, which onPostExecute reads
                // instead of a field of this task.
                ThemeHelper.loadShortcuts((Context) secondArg);
                return null;
            }

            case 19: {
                lib3c_shortcut_create activity = (lib3c_shortcut_create) target;
                ThemeHelper.loadShortcuts(activity);
                // The full shortcut set is used when allShortcuts is set; otherwise the
                // shortcut-creation list is used. Either way it goes to secondArg for the adapter.
                secondArg = activity.allShortcuts ? ThemeHelper.shortcuts : lib3c_shortcut_create.getShortcuts();
                // A theme-selectable activity reads its own saved icon colour and falls back to
                // the global colour; otherwise the global colour is used directly.
                if (activity.themeSelectable) {
                    activity.iconColor = AppSettings.getInt(AppSettings.getIconColor(), "shortcut.icon.theme");
                } else {
                    activity.iconColor = AppSettings.getIconColor();
                }
                return null;
            }

            case 20: {
                FavoritesDb db = new FavoritesDb((Activity) firstArg);
                FavoritesData data = (FavoritesData) secondArg;
                // Both lists are written into the shared FavoritesData created by the constructor,
                // and the database is closed before returning.
                data.favorites = db.getFavorites();
                data.recents = db.getRecents();
                db.close();
                return null;
            }

            // Lists the browser folder and its parent for the file grid, setting the theme on each
            // entry and sorting the listing.
            case 21: {
                RouteTarget browser = (RouteTarget) target;
                // The listing goes to secondArg and may be null, which is checked before it is
                // iterated or sorted.
                secondArg = FileFactory.get(browser.folder.getPath()).listFiles();
                // The parent, null at the root, goes to firstArg. onPostExecute puts it first in
                // the list when directories are shown.
                BackupEntry parent = browser.folder.getParent();
                firstArg = parent;
                if (parent != null) {
                    ((ShellFile) parent).isDirectory();
                    ((ShellFile) firstArg).setLightTheme(AppSettings.isLightTheme());
                }
                // Each entry gets isDirectory called and the current light-theme setting applied
                // before sorting.
                BackupEntry[] files = (BackupEntry[]) secondArg;
                if (files != null) {
                    for (BackupEntry entry : files) {
                        ShellFile file = (ShellFile) entry;
                        file.isDirectory();
                        file.setLightTheme(AppSettings.isLightTheme());
                    }
                    // Sorting uses BackupEntry's natural order, so entries must be mutually
                    // Comparable.
                    Arrays.sort((BackupEntry[]) secondArg);
                }
                return null;
            }

            // Any id not handled above: the int[] in secondArg is merged into the static widget id
            // list, then every widget is refreshed with the Context in firstArg.
            default: {
                int[] appWidgetIds = (int[]) secondArg;
                for (int id : appWidgetIds) {
                    ArrayList widgetIds = lib3c_widget_base.widgetIds;
                    // Ids already present are skipped, so the list holds each id once; each new
                    // one is stored as a boxed Integer.
                    if (!widgetIds.contains(id)) {
                        widgetIds.add(Integer.valueOf(id));
                    }
                }
                // A fresh receiver instance refreshes the widgets using the Context in firstArg.
                new lib3c_widgets_receiver().refreshWidgets((Context) firstArg);
                return null;
            }
        }
    }

    /**
     * Applies each job's background results to the user interface, reading the same fields
     * doInBackground filled. Jobs 7 and 8 (when no fragment forces a reload) have nothing left to
     * do here beyond what already happened.
     */
    @Override
    public final void onPostExecute(Object result) {
        switch (taskId) {
            // Opens the battery dialog with the info and profile loaded in the background.
            case 0: {
                at_batt_tabs activity = (at_batt_tabs) target;
                BatteryHistoryStore store = new BatteryHistoryStore(activity);
                DialogHolder dialog = new DialogHolder(activity, store, (BatteryInfo) firstArg, (Battery) secondArg);
                // The dialog's callback wraps this task. The dismiss listener takes the history
                // store so the store is handled when the dialog closes.
                dialog.callback = new WrappedTarget(4, this);
                dialog.setOnDismissListener(new DismissListener(0, store));
                dialog.show();
                return;
            }

            case 1: {
                Context context = (Context) secondArg;
                // The package store, widgets and the battery refresh broadcast are updated only
                // while the screen is on, in addition to the widget update already done in the
                // background.
                if (lib3c_screen_receiver.screenOn) {
                    PackageStore.refresh(context);
                    lib3c_widget_base.refreshAll(context);
                    lib3c_ui_receiver.broadcastIfRegistered(context, "ccc71.at.refresh.battery");
                }
                return;
            }

            // Shows the final statistics from the second buildStatPairs pass.
            case 2:
                updateStatsView();
                return;

            case 3: {
                Cursor cursor = (Cursor) secondArg;
                if (cursor != null) {
                    // Only the first row is read, and the text is set only when its _data value is
                    // not null.
                    if (cursor.moveToFirst()) {
                        Callback2 holder = (Callback2) target;
                        // Only the last path segment is shown, so a path ending in /music/song.mp3
                        // displays song.mp3.
                        String path = cursor.getString(cursor.getColumnIndex("_data"));
                        TextView nameView = (TextView) holder.target;
                        if (path != null) {
                            nameView.setText(new File(path).getName());
                        }
                    }
                    // The cursor is closed whether or not it had rows.
                    cursor.close();
                }
                return;
            }

            case 4: {
                AppFilterFragment fragment = (WatchListFragment) target;
                // Nothing is set if the fragment's activity is no longer valid.
                if (!fragment.isActivityInvalid()) {
                    ListView list = (ListView) fragment.rootView.findViewById(R.id.lv_watches);
                    // Saving and restoring the list state around setAdapter keeps the scroll
                    // position when the adapter is replaced.
                    Bundle saved = ThemeHelper.saveListState(list);
                    WatchListAdapter adapter = new WatchListAdapter();
                    // The adapter holds the fragment only weakly, and takes the watches from
                    // secondArg and the active alarms from firstArg.
                    adapter.fragmentRef = new WeakReference<>(fragment);
                    adapter.watches = (ArrayList) secondArg;
                    adapter.activeAlarms = (HashSet) firstArg;
                    list.setAdapter(adapter);
                    ThemeHelper.restoreListState(list, saved);
                }
                return;
            }

            case 5: {
                DialogHolder dialog = (DialogHolder) target;
                // The battery in secondArg is applied with the capacity from the info read in the
                // background.
                dialog.setBattery((Battery) secondArg, dialog.info.capacity);
                return;
            }

            case 6: {
                // The callback (a BatteryDialogCallback, else the tabs) reloads what shows the battery.
                ((DialogHolder) target).batteryChanged();
                return;
            }

            case 7:
                return;

            case 8: {
                BaseFragment[] b = (BaseFragment[]) target;
                // Each fragment whose activity is still valid receives the new info. The first one
                // with forceReload set is reloaded, and the method returns there.
                for (BaseFragment sh : b) {
                    if (!sh.isActivityInvalid()) {
                        sh.info = (BatteryInfo) firstArg;

                        // The early return stops the loop: for fragments [A, B, C] where only B
                        // forces a reload, A is marked pending, B reloads, and C gets neither the
                        // info nor a pending flag.
                        if (sh.forceReload) {
                            sh.pending = false;
                            sh.reload();
                            return;
                        }
                        // Without a forced reload, the fragment is marked pending so that it picks
                        // up the new info later.
                        sh.pending = true;
                    }
                }
                return;
            }

            case 9: {
                // The limiter preference is registered on the screen in target only when no charge
                // limiters were found.
                if (((ChargeLimiterInfo[]) secondArg).length == 0) {
                    ((lib3c_ui_settings) firstArg).registerPreference((PreferenceScreen) target, R.string.PREFSKEY_CHARGE_LIMITER, null);
                }
                return;
            }

            case 10: {
                BatteryGraphFragment j = (BatteryGraphFragment) target;
                if (!j.isActivityInvalid()) {
                    // The graph markers are reloaded only when the fragment has a history store.
                    if (j.historyStore != null) {
                        new GraphMarkersLoadTask(j, false).execute(new Void[0]);
                    }
                    ccc71_history_view historyView = (ccc71_history_view) j.rootView.findViewById(R.id.bmw_history_text);
                    // The history view gets the new marker array at once, independent of the
                    // reload task above.
                    historyView.setMarkers((BatteryRecord[]) secondArg);

                    BatteryRecord m = (BatteryRecord) firstArg;
                    FragmentActivity activity = j.getActivity();
                    // A colour editor opens for the marker just inserted, and its listener wraps
                    // the fragment.
                    ColorEditDialog dialog = new ColorEditDialog(activity, m);
                    dialog.colorListener = new WrappedTarget(5, j);
                    dialog.show();
                }
                return;
            }

            case 11: {
                // The fragment is taken out of the WrappedTarget, as in doInBackground.
                AppFilterFragment j = (BatteryGraphFragment) ((WrappedTarget) target).value;
                // Only the markers in the history view change; the history data is not reset.
                if (!j.isActivityInvalid()) {
                    ccc71_history_view historyView = (ccc71_history_view) j.rootView.findViewById(R.id.bmw_history_text);
                    // refresh markers but not history
                    historyView.setMarkers((BatteryRecord[]) secondArg);
                }
                return;
            }

            case 12: {
                ccc71_history_view historyView = (ccc71_history_view) secondArg;
                GraphFragment g = (GraphFragment) target;
                // Dual-battery mode is on only when battery info exists and reports a dual
                // battery.
                historyView.setDualBatteries(g.batteryInfo != null && g.batteryInfo.dualBattery);
                historyView.setHistoryData((ArrayList) firstArg, BatteryStats.isHistoryFull(), g.markers);
                return;
            }

            case 13: {
                // The boolean passed to the callback is true only for a non-null, non-empty
                // result.
                BackupEntry[] rootFiles = (BackupEntry[]) secondArg;
                ((ResultCallback2) target).onResult(rootFiles, rootFiles != null && rootFiles.length != 0);
                return;
            }

            case 14: {
                BootHooks boot = (BootHooks) secondArg;
                // postBoot runs before the service is stopped, so the boot work finishes while the
                // service is still running.
                boot.postBoot((Context) firstArg);
                ((lib3c_boot_service) target).stopSelf();
                return;
            }

            case 15: {
                // A cancelled task leaves the picker untouched.
                if (!this.future.isCancelled()) {
                    WidgetPickerDialog dialog = (WidgetPickerDialog) target;
                    WidgetInfo[] widgets = dialog.widgets;
                    // With no widgets at all, the picker closes.
                    if (widgets != null && widgets.length != 0) {
                        WidgetCategory category = (WidgetCategory) secondArg;
                        // A known category for the selected widget opens that category with the
                        // selection; otherwise the category list is shown.
                        if (category != null) {
                            dialog.showCategory(category, dialog.selectedWidgetId);
                        } else {
                            dialog.showCategories();
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
                return;
            }

            case 16: {
                lib3c_download_packs activity = ((DownloadPackItem) target).activity;
                boolean lightTheme = activity.lightTheme;
                AppCompatImageView icon = (AppCompatImageView) firstArg;
                // The icon is reset to the download image matching the activity theme, and its
                // click listener is set back to the download listener.
                if (lightTheme) {
                    icon.setImageResource(R.drawable.ic_cloud_download_black);
                } else {
                    icon.setImageResource(R.drawable.ic_cloud_download_white);
                }
                icon.setOnClickListener(activity.downloadListener);
                return;
            }

            // Rebuilds the overlay line list with a new drag-and-drop adapter, keeping the
            // previous selection and the scroll position.
            case 17: {
                lib3c_line_overlay activity = (lib3c_line_overlay) target;
                DragNDropListView listView = (DragNDropListView) activity.findViewById(R.id.lv_overlay_lines);
                Bundle saved = ThemeHelper.saveListState(listView);
                // The old adapter is read before the new one is set, so its selection can be
                // carried over.
                LineOverlayAdapter oldAdapter = (LineOverlayAdapter) listView.getAdapter();
                OverlayLine[] lines = (OverlayLine[]) firstArg;
                ArrayList items = (ArrayList) secondArg;
                String[] from = {"NAME"};
                int[] to = {R.id.name};
                ArrayList selection = null;
                if (oldAdapter != null) {
                    selection = oldAdapter.selectedLines;
                }
                // The "NAME" key in from matches the key of each map built in the background, and
                // it is bound to the name view.
                LineOverlayAdapter adapter = new LineOverlayAdapter(activity, items, R.layout.at_line_overlay_item, from, to);
                adapter.dragHandleId = R.id.move_bar;
                // With 5 lines of which one has no widget info, size is 4 and order becomes 0, 1,
                // 2, 3.
                int size = items.size();
                // order is the identity order 0..n-1 over the items actually shown. n is
                // items.size(), not the lines array length.
                adapter.order = new int[size];
                for (int i = 0; i < size; i++) {
                    adapter.order[i] = i;
                }
                // A fresh empty selection is the default, and it is replaced by the previous
                // adapter's selection when one existed.
                adapter.selectedLines = new ArrayList<>();
                adapter.overlay = activity;
                adapter.activityRef = new WeakReference<>(activity);
                adapter.lines = lines;
                // keep the previous selection
                if (selection != null) {
                    adapter.selectedLines = selection;
                }
                // The list state is restored after the new adapter is attached, as in the other
                // list rebuilds.
                listView.setDragNDropAdapter(adapter);
                ThemeHelper.restoreListState(listView, saved);
                return;
            }

            case 18: {
                ExpandableListView listView = (ExpandableListView) target;
                // With no shortcuts loaded, the navigation list is left unchanged.
                if (ThemeHelper.shortcuts.length != 0) {
                    // The weak reference may already be cleared, and a finishing activity is
                    // skipped as well.
                    AppCompatActivity activity = (AppCompatActivity) ((WeakReference) firstArg).get();
                    if (activity != null && !activity.isFinishing()) {
                        ItemDescriptor[] shortcuts = ThemeHelper.shortcuts;
                        // The theme stays -1 when the app is restricted. Otherwise material black
                        // gives 3, material light 1, material dark 0, non-material black 4 and any
                        // other case 2.
                        int theme = -1;
                        if (!AppSettings.isRestricted(lib3c_root.hasRootAccess())) {
                            if (AppSettings.isMaterialTheme()) {
                                if (AppSettings.isBlackTheme()) {
                                    theme = 3;
                                } else {
                                    theme = AppSettings.isLightTheme() ? 1 : 0;
                                }
                            } else {
                                theme = AppSettings.isBlackTheme() ? 4 : 2;
                            }
                        }
                        int iconColor = AppSettings.getIconColor();
                        // The adapter is created in navigation mode for this list, with the chosen
                        // theme and icon colour.
                        ShortcutAdapter adapter = new ShortcutAdapter(activity, listView, shortcuts, -1, false, true, theme, iconColor);
                        adapter.navigationMode = true;
                        listView.setAdapter(adapter);
                        ShortcutItem[] groups = adapter.groups;
                        // Groups whose expanded flag is set are opened after the adapter is
                        // attached, since expandGroup needs the adapter.
                        for (int i = 0; i < groups.length; i++) {
                            if (groups[i].expanded) {
                                listView.expandGroup(i);
                            }
                        }
                        ActionBar actionBar = activity.getSupportActionBar();
                        if (actionBar != null) {
                            actionBar.setDisplayOptions(6, 6);
                        }
                        // low 16 bits: checked item, high 16 bits: first visible item
                        int positions = AppSettings.getInt(0, "PREFS.NAV.BAR.ITEM.POSITIONS");
                        // A stored value of (5 << 16) | 3 = 327683 checks item 3 and scrolls so
                        // that item 5 is first, with no offset.
                        listView.setItemChecked(0xffff & positions, true);
                        listView.setSelectionFromTop(positions >> 16, 0);
                    }
                }
                return;
            }

            // Builds the whole shortcut picker layout in code, sets up the theme choice and title,
            // creates the adapter, and scrolls to the shortcut being edited.
            case 19: {
                Intent intent = (Intent) firstArg;
                lib3c_shortcut_create activity = (lib3c_shortcut_create) target;
                Context applicationContext = activity.getApplicationContext();
                // The root layout is vertical: first the expandable list, then a horizontal bar,
                // then an optional remove button.
                LinearLayout layout = new LinearLayout(activity);
                layout.setId(R.id.layoutMainNoAds);
                layout.setOrientation(LinearLayout.VERTICAL);
                lib3c_expandable_list_view listView = new lib3c_expandable_list_view(activity);
                activity.listView = listView;
                // Only theme-selectable activities give the list weight 1 so it fills the space
                // above the bar.
                if (activity.themeSelectable) {
                    layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
                } else {
                    layout.addView(listView);
                }
                // The remove button appears only when the pin_home extra is true and an edit
                // intent exists. It uses the same layout parameters as the bar.
                boolean pinHome = activity.getIntent().getBooleanExtra("pin_home", false);
                LinearLayout bar = new LinearLayout(activity);
                bar.setOrientation(LinearLayout.HORIZONTAL);
                layout.addView(bar);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = 5;
                params.rightMargin = 5;
                bar.setLayoutParams(params);
                if (pinHome && activity.editIntent != null) {
                    lib3c_button removeButton = new lib3c_button(activity);
                    removeButton.setText(R.string.remove);
                    removeButton.setOnClickListener(new ClickHandler(8, this));
                    layout.addView(removeButton);
                    removeButton.setLayoutParams(params);
                }
                // A theme-selectable activity gets a theme drop-down preset to 2 and a hidden edit
                // button. Otherwise the theme follows the app settings, mapped as in job 18 but
                // without the restricted case.
                if (activity.themeSelectable) {
                    lib3c_drop_down themes = new lib3c_drop_down(activity);
                    if (activity.notificationShortcut) {
                        themes.setEntries(R.array.notif_shortcut_theme_entries);
                    } else {
                        themes.setEntries(R.array.shortcut_theme_entries);
                    }
                    // activity.theme and the drop-down selection are both set to 2, so they agree
                    // before the user picks anything.
                    activity.theme = 2;
                    themes.setSelected(2);
                    themes.setOnItemSelectedListener(activity);
                    bar.addView(themes, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
                    activity.editButton = new AppCompatImageView(activity);
                    activity.editButton.setImageDrawable(IconHelper.getTintedDrawable(applicationContext,
                            AppSettings.isLightTheme() ? R.drawable.ic_action_edit_light : R.drawable.ic_action_edit,
                            activity.iconColor));
                    activity.editButton.setVisibility(View.GONE);
                    activity.editButton.setOnClickListener(activity);
                    bar.addView(activity.editButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                } else if (AppSettings.isMaterialTheme()) {
                    activity.theme = AppSettings.isLightTheme() ? 1 : 0;
                } else if (!activity.notificationShortcut && AppSettings.isBlackTheme()) {
                    activity.theme = 4;
                } else {
                    activity.theme = 2;
                }
                int title;
                // A title extra greater than 0 is used as a string resource; a missing intent or a
                // non-positive value falls back to the default title.
                if (intent != null) {
                    title = intent.getIntExtra("title", -1);
                } else {
                    title = -1;
                }
                if (title > 0) {
                    activity.setTitle(title);
                } else {
                    activity.setTitle(R.string.text_select_shortcut);
                }
                // The shortcut id comes from the launching intent's extra, -1 if absent.
                int shortcutId = -1;
                if (intent != null) {
                    shortcutId = intent.getIntExtra("ccc71.shortcut.ID", -1);
                }
                activity.shortcutId = shortcutId;
                Intent editIntent = activity.editIntent;
                // An edit intent overrides it with its own extra, keeping the launching intent's
                // value as the default.
                if (editIntent != null) {
                    activity.shortcutId = editIntent.getIntExtra("ccc71.shortcut.ID", shortcutId);
                }
                // Selection is on unless in edit mode, and the list passed is the one loaded in
                // the background.
                ShortcutAdapter adapter = new ShortcutAdapter(activity, null, (ItemDescriptor[]) secondArg,
                        activity.shortcutId, !activity.editMode, false, activity.theme, activity.iconColor);
                activity.listView.setAdapter(adapter);
                // Every group is expanded so that all shortcuts are visible at once.
                int groupCount = adapter.groups.length;
                for (int i = 0; i < groupCount; i++) {
                    activity.listView.expandGroup(i);
                }
                // The content view is set after the adapter is attached, and ThemeHelper is
                // notified right after.
                activity.setContentView(layout);
                ThemeHelper.onContentViewSet(activity, "setContentView");

                // find the position of the selected shortcut
                ItemDescriptor[] shortcuts = (ItemDescriptor[]) secondArg;
                // The first shortcut whose type equals the id is selected; with no match the
                // position stays 0.
                int selectedId = activity.shortcutId;
                int position = 0;
                for (int i = 0; i < shortcuts.length; i++) {
                    ItemDescriptor item = shortcuts[i];
                    if (activity.editMode) {
                        int flags = item.flags;
                    }
                    if (item.type == selectedId) {
                        position = i;
                        break;
                    }
                }
                activity.listView.setSelection(position);
                activity.listView.smoothScrollToPosition(position);
                activity.listView.setOnGroupClickListener(activity);
                activity.listView.setOnChildClickListener(activity);
                // A global layout listener wrapping this task is added once the layout is in
                // place.
                layout.getViewTreeObserver().addOnGlobalLayoutListener(new ShortcutLayoutListener(this));
                return;
            }

            case 20: {
                Activity activity = (Activity) firstArg;
                AlertBuilder builder = new AlertBuilder(activity);
                builder.setCancelable(true);
                builder.setTitle(R.string.text_favs);
                FavoritesData data = (FavoritesData) secondArg;
                FavoritesAdapter adapter = new FavoritesAdapter(activity, data);
                FavoriteSelectListener listener = (FavoriteSelectListener) target;
                // The click listener gets this task, the adapter and the caller's listener, so a
                // chosen favourite is passed back through the listener.
                builder.setAdapter(adapter, new FavoriteClickListener(this, adapter, listener));
                builder.show();
                return;
            }

            // Fills the browser list: the parent entry first when directories are shown, then
            // directories, then files that pass the filter, each group in the order sorted in the
            // background.
            case 21: {
                RouteTarget browser = (RouteTarget) target;
                TextView pathView = browser.pathView;
                boolean directoriesOnly = browser.directoriesOnly;
                ArrayList items = browser.items;
                // The path label shows the folder's display path rather than its raw path.
                pathView.setText(browser.folder.getDisplayPath());
                BackupEntry parent = (BackupEntry) firstArg;
                // The parent entry is added only when one exists and directories are shown.
                if (parent != null && browser.showDirectories) {
                    items.add(parent);
                }
                ArrayList directories = new ArrayList<>();
                ArrayList files = new ArrayList<>();
                // A null listing adds nothing beyond the parent, but the refresh indicator is
                // still stopped.
                BackupEntry[] entries = (BackupEntry[]) secondArg;
                if (entries != null) {
                    for (BackupEntry entry : entries) {
                        File file = new File(entry.getPath());
                        // Directories appear only with showDirectories. Files are skipped when
                        // directoriesOnly is set, and otherwise must pass the filter when one is
                        // given.
                        if (((ShellFile) entry).isDirectory()) {
                            if (browser.showDirectories) {
                                directories.add(entry);
                            }
                        } else if (!directoriesOnly) {
                            FilenameFilter filter = browser.filter;
                            if (filter == null || filter.accept(file, file.getName())) {
                                files.add(entry);
                            }
                        }
                    }
                    // All directories are added before all files, so a sorted listing of [a.txt,
                    // dir1, b.txt] shows dir1, a.txt, b.txt.
                    items.addAll(directories);
                    if (!directoriesOnly) {
                        items.addAll(files);
                    }
                }
                // The refresh indicator is stopped before the grid adapter is replaced.
                browser.refreshLayout.setRefreshing(false);
                GridView gridView = browser.gridView;
                // The grid adapter is set only when a grid view exists.
                if (gridView != null) {
                    gridView.setAdapter(new FileGridAdapter(browser));
                }
                return;
            }

            default: {
                // Any target whose class simple name contains "toggle" updates only ToggleWidget
                // widgets; any other target passes a null class.
                boolean toggle = ((lib3c_widget_base) target).getClass().getSimpleName().contains("toggle");
                Context context = (Context) firstArg;
                int[] appWidgetIds = (int[]) secondArg;
                if (toggle) {
                    lib3c_widget_base.updateWidgets(context, ToggleWidget.class, false, false, false, appWidgetIds);
                } else {
                    lib3c_widget_base.updateWidgets(context, null, false, false, false, appWidgetIds);
                }
                return;
            }
        }
    }

    /**
     * Only the boot job has work before the background phase: preBoot runs here, ahead of
     * backgroundBoot.
     */
    @Override
    public void onPreExecute() {
        switch (taskId) {
            case 14:
                ((BootHooks) secondArg).preBoot((Context) firstArg);
                return;
            default:
                return;
        }
    }

    /**
     * Receives the values that publishProgress sends during the background phase of jobs 2, 7 and
     * 12.
     */
    @Override
    public void onProgressUpdate(Object[] values) {
        switch (taskId) {
            case 2:
                updateStatsView();
                return;

            // Merges one search path's results into the backup adapter and redraws it.
            case 7: {
                BackupExpandableAdapter s = (BackupExpandableAdapter) target;
                // The four values are read in the order job 7 publishes them: path, entries,
                // protected flags, entries to select.
                s.selectedItems.addAll((ArrayList) values[3]);
                s.childrenByGroup.put((String) values[0], (BackupEntry[]) values[1]);
                s.checkedByGroup.put((String) values[0], (boolean[]) values[2]);
                s.notifyDataSetChanged();
                return;
            }

            // Fills the history view from firstArg and secondArg, as onPostExecute does for this
            // job.
            case 12: {
                ccc71_history_view historyView = (ccc71_history_view) secondArg;
                GraphFragment g = (GraphFragment) target;
                historyView.setDualBatteries(g.batteryInfo != null && g.batteryInfo.dualBattery);
                historyView.setHistoryData((ArrayList) firstArg, BatteryStats.isHistoryFull(), g.markers);
                return;
            }

            default:
                return;
        }
    }

    /**
     * Builds the statistics for each named pair of marker types from the markers in secondArg,
     * keeps those matching the fragment's selected types, and stores them sorted in firstArg.
     */
    public void buildStatPairs() {
        MarkListFragment k = (MarkListFragment) target;

        // stats for each pair of different marker types
        ArrayList<PowerStat> stats = new ArrayList<>();

        // Needs secondArg to hold the marker array; a null array would throw here.
        BatteryRecord[] markers = (BatteryRecord[]) secondArg;
        int length = markers.length;
        // Each unordered pair of markers is visited once, since j starts at i + 1.
        for (int i = 0; i < length; i++) {
            BatteryRecord m1 = markers[i];
            // Markers of the same type never form a pair.
            for (int j = i + 1; j < length; j++) {
                BatteryRecord m2 = markers[j];
                if (m1.type == m2.type) continue;

                // A pair counts only when m1 is strictly later than m2, and equal times are
                // skipped.
                if (m1.position <= m2.position) {
                    continue;
                }

                BatteryRecord start = m1;
                BatteryRecord end = m2;
                // start is the marker with the lower type. For types 1 and 3 the pair is named
                // after the type 1 marker first, then the type 3 marker.
                if (m1.type > m2.type) {
                    start = m2;
                    end = m1;
                }

                // Pairs with the same start type, end type and name are merged into one statistic.
                String name = start.name + "-" + end.name;

                // The search is linear over the stats gathered so far.
                PowerStat found1 = null;
                for (int k1 = 0; k1 < stats.size(); k1++) {
                    PowerStat k2 = stats.get(k1);
                    if (k2.startType == start.type && k2.endType == end.type && k2.name.equals(name)) {
                        found1 = k2;
                        break;
                    }
                }
                // A new statistic takes the start and end types and the name. Its flags are the
                // AND of both markers' flags in the light theme and their OR otherwise.
                if (found1 == null) {
                    found1 = new PowerStat();
                    found1.startType = start.type;
                    found1.endType = end.type;
                    found1.name = name;
                    // combine flags of both markers
                    if (AppSettings.isLightTheme())
                        found1.flags = start.flags & end.flags;
                    else
                        found1.flags = start.flags | end.flags;
                    stats.add(found1);
                }
                // The earlier-positioned marker, m2, is the one accumulated, whichever of the two
                // markers became start.
                found1.accumulate(m2);
            }
        }

        // min and max come from selectedIndex and maxType. Equal values turn max into -1, so a
        // single type is matched at either end.
        int min = Math.min(k.selectedIndex, k.maxType);
        int max = Math.max(k.selectedIndex, k.maxType);
        ArrayList<PowerStat> matches = new ArrayList<>();

        // With selectedIndex 2 and maxType 2, min is 2 and max becomes -1, so every pair touching
        // type 2 is kept.
        if (min == max)
            max = -1;

        // keep the stats matching the selected types
        for (PowerStat s : stats) {
            // With both -1, every statistic is kept.
            if (min == -1 && max == -1) {
                matches.add(0, s);
                continue;
            }
            // With only min at -1, a pair is kept if either of its ends is of type max.
            if (min == -1) {
                if (s.startType == max ||
                        s.endType == max)
                    matches.add(0, s);
                continue;
            }
            // With only max at -1, a pair is kept if either of its ends is of type min.
            if (max == -1) {
                if (s.startType == min ||
                        s.endType == min)
                    matches.add(0, s);
                continue;
            }
            // Otherwise only pairs running exactly from min to max are kept.
            if (s.startType == min && s.endType == max)
                matches.add(0, s);
        }

        // Inserting at index 0 reverses the order, but the sort that follows decides the final
        // order.
        firstArg = matches.toArray(new PowerStat[0]);
        Arrays.sort((PowerStat[]) firstArg);
    }

    /**
     * Shows the PowerStat array in firstArg, or the clickable "no data" view when it is empty. It
     * does nothing once the fragment's activity is invalid.
     */
    public void updateStatsView() {
        MarkListFragment s = (MarkListFragment) target;
        // Called from both onProgressUpdate and onPostExecute, so the fragment may already be gone
        // by either call.
        if (s.isActivityInvalid()) {
            return;
        }

        View rootView = s.rootView;
        // With an empty array the list is hidden and the empty view is shown, with the fragment as
        // its click listener.
        if (((PowerStat[]) firstArg).length == 0) {
            ((ListView) rootView.findViewById(R.id.lv_stats)).setVisibility(View.GONE);
            View empty = s.rootView.findViewById(R.id.tv_no_profile_stat_data);
            empty.setVisibility(View.VISIBLE);
            empty.setOnClickListener(s);
            return;
        }

        // With data, the list is shown and the empty view hidden, so both states can be left in
        // either order.
        ListView list = (ListView) rootView.findViewById(R.id.lv_stats);
        list.setVisibility(View.VISIBLE);
        // hide no-data
        s.rootView.findViewById(R.id.tv_no_profile_stat_data).setVisibility(View.GONE);

        // set adapter
        Bundle saved = ThemeHelper.saveListState(list);
        // A new adapter is created for every update, and the saved list state keeps the scroll
        // position across the replacement.
        list.setAdapter(new BatteryMarkAdapter(s, (PowerStat[]) firstArg));
        // The list state is restored after the new adapter is set.
        ThemeHelper.restoreListState(list, saved);
    }
}
