/*
 * Runs one of several unrelated background jobs on a ThreadTask thread, picked by the kind field,
 * with target holding the object the job works on, cast to the type that kind expects. The jobs
 * switch charging on or off against a level limit, rebuild charge totals from stored battery
 * history, set up the application, close a database helper, copy logcat output to a support file,
 * and show or remove the shortcut foreground notification. Several jobs read and write static
 * state shared with other classes, such as the at_battery_receiver fields, the AppRuntime crash
 * and debug fields and lib3c_shortcut_service.notificationId.
 */
package app.battery;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ServiceCompat;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import lib3c.application.lib3c_application;
import lib3c.lib3c_2;
import lib3c.notifications.fragments.lib3c_notification_fragment;
import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.lib3c_shortcut_service;

public final class BackgroundTask extends ThreadTask {
    /**
     * Picks the job in runThread: 0 to 6 each have a case and any other value runs the shortcut
     * notification job, so a kind that does not match the target type makes the cast fail with
     * ClassCastException.
     */
    public final int kind; // type of background task
    /**
     * Object the job acts on; it must be of the type that the chosen kind casts it to.
     */
    public final Object target;

    public BackgroundTask(Object targ, int kind) {
        super();
        this.kind = kind;
        this.target = targ;
    }

    /**
     * Constructor for the application setup job: kind 2, run at background thread priority, with
     * null passed as ThreadTask's second argument.
     */
    public BackgroundTask(lib3c_application app) {
        super(android.os.Process.THREAD_PRIORITY_BACKGROUND, null);
        this.kind = 2;
        this.target = app;
    }

    @Override
    public final void runThread() {
        switch (kind) {
            case 0: {
                // A limit below 100 means limiting is on: charging is cut once the level reaches
                // the limit and restored below it, and lastStateIndex (0 off, 1 on) stops the same
                // switch being sent again while the state is unchanged. Example: limit 80, level
                // 80, last state 1 disables charging and stores 0; a later run at 81 does nothing.
                if (at_battery_receiver.chargeLimit < 100) {
                    if (at_battery_receiver.batteryLevel >= at_battery_receiver.chargeLimit) {
                        at_battery_receiver that = (at_battery_receiver) this.target;
                        if (that.lastStateIndex != 0) {
                            LogBuilder.appendAndLog(new StringBuilder("Turning OFF charge ").append(at_battery_receiver.batteryLevel).append(" >= ").append(at_battery_receiver.chargeLimit).append(" last_state: "), that.lastStateIndex, "3c.app.bm");
                            at_battery_receiver.chargeLimiter.disableCharging();
                            that.lastStateIndex = 0;
                        }
                    } else {
                        at_battery_receiver that = (at_battery_receiver) this.target;
                        if (that.lastStateIndex != 1) {
                            LogBuilder.appendAndLog(new StringBuilder("Turning ON charge ").append(at_battery_receiver.batteryLevel).append(" < ").append(at_battery_receiver.chargeLimit).append(" last_state: "), that.lastStateIndex, "3c.app.bm");
                            at_battery_receiver.chargeLimiter.enableCharging();
                            that.lastStateIndex = 1;
                        }
                    }
                } else {
                    // With no limit set, charging is enabled and the state set to 1 on every run,
                    // without the repeat check.
                    at_battery_receiver that = (at_battery_receiver) this.target;
                    LogBuilder.appendAndLog(new StringBuilder("Turning ON charge (not charging) ").append(at_battery_receiver.batteryLevel).append(" vs ").append(at_battery_receiver.chargeLimit).append(" last_state: "), that.lastStateIndex, "3c.app.bm");
                    at_battery_receiver.chargeLimiter.enableCharging();
                    that.lastStateIndex = 1;
                }
                break;
            }
            case 1: {
                // The battery database is opened first to decide whether history totals apply;
                // with more than one battery registered the history pass is skipped.
                BatteryDatabase2 db = new BatteryDatabase2(lib3c_2.getContext(), 1);

                // Don't check history for multiple batteries
                if (db.getBatteryCount() <= 1) {
                    BatteryHistoryStore dbHelper = new BatteryHistoryStore(lib3c_2.getContext());
                    // Paging state: total_last_read moves forward to the newest record time seen,
                    // and total_to_read is fixed at the start as the upper bound. prev_ac -1 and
                    // lastPlugLevel -1 mean no record has been read yet.
                    long total_last_read = 0;
                    long total_to_read = BatteryDataTypes.currentTime();
                    long totalAmp = 0;
                    long totalFC = 0;
                    long totalDOD = 0;
                    byte prev_ac = -1;
                    int lastPlugLevel = -1;
                    long lastTime = -1;

                    // Loop in query ranges of 500 records
                    while (total_last_read < total_to_read) {
                        // Query a 500 records cursor
                        Log.d("3c.app.battery", LogBuilder.concat("Loading battery records between ", total_last_read, " and ").append(total_to_read).toString());
                        // Fetches up to 500 records in the window; the loop ends when a batch
                        // comes back empty or the newest time read reaches the upper bound.
                        ArrayList<HistoryEntry> cycle = dbHelper.loadRecords(total_last_read, total_to_read, 500, false, false);
                        Log.d("3c.app.battery", "Loaded " + cycle.size() + " battery records");

                        // Stop when no more records are available
                        if (cycle.size() == 0)
                            break;

                        // Parse the cursor
                        for (HistoryEntry he : cycle) {
                            // Track the latest record time read
                            if (he.date.getTime() > total_last_read)
                                total_last_read = he.date.getTime();

                            // Plug state changed
                            if (prev_ac != he.plugged || prev_ac == -1) {
                                // Count FC the moment we unplug
                                if (he.plugged == 0 && prev_ac != -1) {
                                    // Reached only on an unplug after a known earlier state; the
                                    // first record, with prev_ac still -1, takes the plug branch
                                    // instead, so lastPlugLevel starts from the first record's
                                    // level whatever its plug state.
                                    LogBuilder.appendAndLog(new StringBuilder("Unplugged at "), he.level, "3c.app.battery");

                                        // Add charge since the last point
                                        if (he.current > 0) {
                                            // Charge is added per interval: seconds since the
                                            // previous record, factor = 3600 / seconds, then
                                            // current / factor. Example: records 60 s apart give
                                            // factor 60, so current 1200 adds 20. All division is
                                            // integer, so gaps over 3600 s give factor 0 and are
                                            // skipped, and a zero gap is skipped before dividing.
                                            long time = (he.date.getTime() - lastTime) / 1000L;
                                            if (time != 0L) {
                                                long factor = 3600L / time;
                                                if (factor > 0)
                                                    totalAmp += he.current / factor;
                                            }
                                        }

                                    // DOD counting
                                    if (lastPlugLevel != -1) {
                                        // Depth of discharge adds the rise from plug level to
                                        // unplug level, and the unplug also counts one full cycle
                                        // whenever the level rose, however small the rise;
                                        // example: plugged at 30 and unplugged at 90 adds 60 to
                                        // totalDOD and 1 to totalFC.
                                        if (he.level > lastPlugLevel)
                                            totalDOD += he.level - lastPlugLevel;
                                    }

                                    // FC counting
                                    if (he.level > lastPlugLevel)
                                        totalFC++;
                                }
                                // Record the plug level on plug event
                                else {
                                    // prev_ac is updated only when the state changes, so further
                                    // records in the same plug state leave lastPlugLevel as it is.
                                    LogBuilder.appendAndLog(new StringBuilder("Plugged at "), he.level, "3c.app.battery");

                                    // Record plug level to measure DOD
                                    lastPlugLevel = he.level;
                                }

                                // Record new state as we changed
                                prev_ac = he.plugged;
                            }
                            // Else if still AC
                            else if (he.plugged != 0 && prev_ac != -1) {
                                // Give charge to calculate AH = Charge * 3600
                                if (he.current > 0) {
                                    // While still plugged, each record adds its interval charge
                                    // the same way as at unplug; records taken while unplugged add
                                    // nothing.
                                    long time = (he.date.getTime() - lastTime) / 1000;

                                    if (time != 0) {
                                        long factor = 3600 / time;

                                        if (factor > 0) {
                                            totalAmp += he.current / factor;
                                        }
                                    }
                                }
                            }

                            // Record time of last point
                            if (he.date != null)
                                lastTime = he.date.getTime();
                        }
                    }

                    // Release the DB resources
                    dbHelper.close();

                    Log.d("3c.app.battery", "Saving totals: " + totalDOD + " / " + totalAmp + " / " + totalFC);

                    // Update the totals
                    int selected = BatteryDatabase2.getSelectedId();
                    // With no battery selected (-1) a new record is created, inserted and made the
                    // selection; otherwise the selected record is loaded and updated. The three
                    // totals replace the stored values rather than adding to them.
                    BatteryStateData stats;
                    if (selected == -1) {
                        stats = new BatteryStateData();
                    } else {
                        stats = db.getBattery(selected);
                    }
                    stats.fullCycles = totalFC;
                    stats.totalCharge = totalAmp;
                    stats.totalDepth = totalDOD;
                    if (selected == -1) {
                        db.insert(stats, false);
                        BatteryDatabase2.setSelectedId(stats.id);
                    } else {
                        db.update(stats);
                    }

                } else {
                    Log.d("3c.app.battery", "More than one battery, not checking history totals");
                }

                // Closed on both paths, including when the history pass was skipped.
                db.close();

                break;
            }
            case 2: {
                lib3c_application that = (lib3c_application) this.target;

                // Set up the localized context
                Context app = that.getApplicationContext();
                // Falls back to the application object itself when it has no application context
                // yet.
                if (app == null)
                    app = that;
                that.localizedContext = PrefsUtil.getLocalizedContext(app, that.getResources().getConfiguration());

                // Use crash reporting
                AppRuntime.crashFile = PrefsUtil.getDataPath(app) + "support/crash_reports.txt";
                // Crash reports go under support/ in the data path; only the parent directory is
                // created here, and a failure is logged without stopping setup.
                try {
                    File f = new File(AppRuntime.crashFile);
                    File dir = f.getParentFile();
                    if (!dir.exists()) {
                        boolean res = dir.mkdirs();
                        if (!res)
                            Log.e("3c.lib", "Failed to create directory structure for crash file");
                    }
                } catch (Throwable e) {
                    Log.e("3c.lib", "Failed to create path to crash file", e);
                }
                // The crash handler is installed once per process, since the null check stops a
                // second run from replacing it. The earlier default handler is saved in AppRuntime
                // before being replaced, and the version name is recorded, or "undefined" when the
                // package lookup fails.
                if (AppRuntime.crashHandler == null) {
                    Log.w("3c.lib", "Loading exception handler onto file " + AppRuntime.crashFile);
                    AppRuntime.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
                    try {
                        PackageInfo pi = lib3c_2.getContext().getPackageManager().getPackageInfo(lib3c_2.getContext().getPackageName(), 0);
                        AppRuntime.versionName = pi.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        AppRuntime.versionName = "undefined";
                    }
                    AppRuntime.crashHandler = new CrashHandler();
                    Thread.setDefaultUncaughtExceptionHandler(AppRuntime.crashHandler);
                }

                // This may be a service, so store global UI settings
                boolean mProVersion = lib3c_2.isProVersion(app);
                // Theme and shortcut service apply only to the pro version: the theme is set on
                // every context in use, including the base context and lib3c_2's context, and the
                // shortcut service starts only when a shortcut id is stored.
                UiUtils.initShortcuts(app);
                if (mProVersion) {
                    int theme = UiUtils.getThemeStyle();
                    that.setTheme(theme);
                    if (app != that)
                        app.setTheme(theme);
                    that.getBaseContext().setTheme(theme);
                    lib3c_2.getContext().setTheme(theme);
                    if (PrefsUtil.getShortcutId(app) != -1) {
                        // Only enable the shortcut service if using it
                        Intent i = new Intent(app, lib3c_shortcut_service.class);
                        SdkUtil.startService(app, i);
                    }
                }
                // finishInit runs last, after the localized context, crash handling and theme are
                // in place.
                that.finishInit();
                break;
            }
            case 3: {
                // Closes the database helper on this task's thread rather than the caller's.
                DatabaseHelper2 that = (DatabaseHelper2) this.target;
                that.close();
                break;
            }
            case 4: {
                break;
            }
            case 5: {
                lib3c_notification_fragment that = (lib3c_notification_fragment) this.target;
                that.getActivity();
                break;
            }
            case 6: {
                lib3c_help_fragment that = (lib3c_help_fragment) this.target;

                // Generate debug.txt
                String debugFile = PrefsUtil.getDataPath(that.getActivity()) + "/support/debug.txt";
                // The capture is written to support/debug.txt under the activity's data path.
                Log.w("3c.ui", "Preparing debug process");
                FileOutputStream outputStream = null;
                try {
                    // logcat -P is run for this process and waited on before the capture starts.
                    // Afterwards the process is destroyed.
                    ShellProcess wrapper = PrefsUtil.runCommand(SdkUtil.resolveBinary("logcat") + " -P '" + android.os.Process.myPid() + "'");
                    Process proc = (Process) wrapper.process;
                    if (proc != null) {
                        // Wait for logcat to finish
                        try {
                            proc.waitFor();
                        } catch (Throwable e) {
                            Log.w("3c.lib", "Error waiting for native process to end", e);
                        } finally {
                            wrapper.destroy();
                        }
                    }

                    // Generate new debug.txt
                    String cmd = SdkUtil.resolveBinary("logcat");
                    cmd += " -v time";
                    // The capture process is stored in AppRuntime.debugProcess, which keeps it
                    // reachable outside this task while its output is copied.
                    AppRuntime.debugProcess = PrefsUtil.runCommand(cmd);
                    Log.w("3c.ui", "Started debug process " + AppRuntime.debugProcess);
                    InputStream is = (InputStream) AppRuntime.debugProcess.output;
                    outputStream = new FileOutputStream(debugFile);
                    byte[] buffer = new byte[1024];
                    int len;
                    // read returns -1 only at end of stream, so the copy runs for as long as
                    // logcat keeps writing, in chunks of at most 1024 bytes.
                    while ((len = is.read(buffer)) >= 0) {
                        outputStream.write(buffer, 0, len);
                    }
                    is.close();
                    Log.w("3c.ui", "Ended debug process " + AppRuntime.debugProcess);
                } catch (IOException e) {
                    Log.e("3c.ui", "Failed to start debug process " + AppRuntime.debugProcess, e);
                } finally {
                    // The output file is closed in finally even when copying fails; an error on
                    // close is ignored.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            // Do nothing
                        }
                    }
                }
                break;
            }

            default: {
                lib3c_shortcut_service that = (lib3c_shortcut_service) this.target;

                // Sanity / dupe checks
                String value = null;
                // value stays null on Android N and later, where no subtitle is passed to the
                // notification.
                int shortcutId = lib3c_shortcut_service.notificationId;
                int id = PrefsUtil.getShortcutId(that);
                // No stored shortcut id (-1): any notification still showing is removed, both by
                // leaving the foreground and by cancelling its id, and the service then stops
                // itself.
                if (id == -1) {
                    if (lib3c_shortcut_service.notificationId != -1) {
                        Log.d("3c.ui", "Removing shortcut notification because of invalid ID");
                        that.stopForeground(true);
                        // Cancel the old notification as well
                        int oldShortcutId = lib3c_shortcut_service.notificationId;
                        NotificationManager mNotificationManager =
                                (NotificationManager) that.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (mNotificationManager != null) {
                            mNotificationManager.cancel(oldShortcutId);
                        }
                    }
                    Log.d("3c.ui", "No shortcut notification defined, no need for service");
                    that.stopSelf();
                } else {
                    // Reload shortcuts
                    UiUtils.initShortcuts(that);
                    // Shortcuts are reloaded before the lookup, so a newly chosen shortcut id can
                    // be found.
                    ShortcutInfo si = UiUtils.findShortcutById(id);

                    boolean hidden = false;
                    // The hidden preference is read only before Android O; from O on, the
                    // notification is never treated as hidden.
                    if (!SdkUtil.isAtLeast(Build.VERSION_CODES.O)) {
                        SharedPreferences defaultPrefs = PrefsUtil.getPrefs();
                        hidden = defaultPrefs.getBoolean(that.getString(R.string.PREFSKEY_NOTIF_HIDDEN), false);
                    }
                    if (lib3c_shortcut_service.notificationId != -1) {
                        Log.d("3c.ui", "Removing old shortcut notification");
                        that.stopForeground(true);

                        // Cancel the old notification as well
                        int oldShortcutId = lib3c_shortcut_service.notificationId;
                        NotificationManager mNotificationManager =
                                (NotificationManager) that.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (mNotificationManager != null) {
                            mNotificationManager.cancel(oldShortcutId);
                        }
                    }
                    // Icon choice: notifIcon when non-zero, else the shortcut's icon, negated when
                    // hidden before it goes to NotificationBuilder. Example: icon 5, notifIcon 0
                    // and hidden give -5.
                    int _id = si.notifIcon;
                    if (_id != 0) {
                        if (hidden) _id = -si.notifIcon;
                    } else {
                        _id = si.icon;
                        if (hidden) _id = -si.icon;
                    }

                    LogBuilder.appendAndLog(new StringBuilder("Starting foreground notification for ID "), si.id, "3c.ui");

                    Notification mNotification;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                        value = that.getString(R.string.app_name);
                    // Hidden notifications get minimum priority, all others default priority.
                    mNotification = NotificationBuilder.build(that, si.label, value, _id, si.id, hidden ? Notification.PRIORITY_MIN : Notification.PRIORITY_DEFAULT);
                    mNotification.flags |= 0x200;

                    StringBuilder builder = new StringBuilder("Adding notification (shortcut) ID 10101 for ");
                    LogBuilder.appendAll(builder, si.label, " - ", value, " / ");
                    Log.w("3c.ui", builder.append(_id).append(" - ").append(si.id).toString());

                    // On N and later the current foreground notification is first detached from
                    // the service before the new one is started.
                    if (SdkUtil.isAtLeast(Build.VERSION_CODES.N)) {
                        ServiceCompat.stopForeground(that, Service.STOP_FOREGROUND_DETACH);
                    }
                    // Use the fixed notification ID
                    lib3c_shortcut_service.notificationId = 10101;
                    // The static id is set to the fixed 10101, which lets the next run find and
                    // cancel this notification.
                    that.startForeground(lib3c_shortcut_service.notificationId, mNotification);
                }
                break;
            }
        }
    }
}
