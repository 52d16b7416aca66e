/*
 * Runs one of eight background jobs, chosen by which constructor built the worker: refreshing
 * battery history tabs, gating boot handling, polling for an app's process, checking an app data
 * folder, installing a downloaded pack, listing icon packs, probing storage write access and
 * restoring widget presets. runInBackground does the work for the stored taskId and returns null
 * in every branch. It reports through the fields succeeded and argument, which onResult then reads
 * to update the UI. Only taskId 2 publishes progress.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TableRow;

import androidx.appcompat.widget.AppCompatImageView;

import ccc71.bmw.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lib3c.lib3c_root;
import lib3c.notifications.activities.lib3c_download_packs;
import lib3c.notifications.activities.lib3c_notification_packs;
import lib3c.service.boot.lib3c_boot_receiver;
import lib3c.service.boot.lib3c_boot_service;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.widgets.lib3c_progress_bar;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widgets_preview;

/**
 * The taskId decides how target and argument are cast in every callback, so a constructor and its
 * switch branches must agree on those types.
 */
@SuppressWarnings("unchecked")
public final class TaskWorker extends AsyncTaskBase {
    /**
     * Fixed per constructor, 0 to 7; the value 7 is handled by the default branches.
     */
    public final int taskId;
    public final Object target;
    /**
     * Holds the job's input and may be replaced by a result: battery info in task 0, the renamed
     * APK path in task 4, the default directory in task 6 and the View in task 3.
     */
    public Object argument;
    /**
     * Carries the outcome from the background step to onResult; in task 2 its starting value
     * instead picks how many polling attempts run.
     */
    public boolean succeeded;

    /**
     * Each embedded quote becomes '\'' (close the quote, add an escaped quote, reopen it), so the
     * whole value stays one shell word, e.g. it's becomes 'it'\''s'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * argument starts unset, so the background step reads fresh battery info itself.
     */
    public TaskWorker(BaseFragment[] fragments) {
        this.taskId = 0;
        this.target = fragments;
        this.succeeded = false;
    }

    /**
     * The receiver is not kept; the context goes in argument and the intent in target, for
     * redirecting to the boot service later.
     */
    public TaskWorker(lib3c_boot_receiver receiver, Context context, Intent intent) {
        this.taskId = 1;
        this.argument = context;
        this.target = intent;
    }

    /**
     * running is stored in succeeded and chooses 15 polling attempts instead of 1.
     */
    public TaskWorker(OpenAppDialog dialog, boolean running, LoadCallback callback) {
        this.taskId = 2;
        this.target = dialog;
        this.succeeded = running;
        this.argument = callback;
    }

    /**
     * This job needs the View to show or hide passed as the first execute parameter.
     */
    public TaskWorker(OpenAppDialog dialog) {
        this.taskId = 3;
        this.target = dialog;
    }

    /**
     * source is the file path of the downloaded APK.
     */
    public TaskWorker(WatchAlarmManager manager, String source) {
        this.taskId = 4;
        this.target = manager;
        this.argument = source;
    }

    public TaskWorker(lib3c_notification_packs packs, PackageManager pm) {
        this.taskId = 5;
        this.target = packs;
        this.argument = pm;
        this.succeeded = false;
    }

    /**
     * A null target path is replaced by the default storage directory in the background step.
     */
    public TaskWorker(String target, Activity activity) {
        this.taskId = 6;
        this.target = activity;
        this.succeeded = true;
        this.argument = target;
    }

    /**
     * entry is the preset file whose first line holds the widget config.
     */
    public TaskWorker(WidgetState state, BackupEntry entry) {
        this.taskId = 7;
        this.target = state;
        this.argument = entry;
    }

    @Override
    public final Object runInBackground(Object[] params) {
        switch (taskId) {
            case 0: {
                // Find the first fragment that has a history
                BaseFragment[] list = (BaseFragment[]) target;
                // If no fragment has a history, i ends equal to list.length and the history
                // refresh is skipped.
                int i = 0;
                for (; i < list.length; i++) {
                    BaseFragment frag = list[i];
                    if (frag != null && frag.history != null) {
                        break;
                    }
                }
                if (i < list.length && list[i] != null) {
                    // Battery info is read only while argument is still null, so info that was
                    // supplied already is reused.
                    if (((BatteryInfo) argument) == null) {
                        Context context = list[i].getAppContext();
                        argument = BatteryInfo.readBatteryInfo(context, BaseFragment.getBatteryConfig(context));
                    }
                    BatteryHistoryStore hist = list[i].history;
                    if (hist != null) {
                        // A changed charge counter clears the static cached history before
                        // refreshCache, which forces a full reload.
                        if (BaseFragment.lastCharge != ((BatteryInfo) argument).chargeCounter)
                            BatteryHistoryStore.cachedHistory = null;

                        succeeded = hist.refreshCache();
                    }
                }

                // new history (a new level clears the cache) or a new status refreshes the tabs
                final int status = ((BatteryInfo) argument).status;
                // OR-ing keeps a successful refresh; a status change alone also makes succeeded
                // true, even when refreshCache returned false.
                succeeded |= status != BaseFragment.lastStatus;
                // The statics are updated after the comparison so the next run compares against
                // this reading.
                BaseFragment.lastStatus = status;
                BaseFragment.lastCharge = ((BatteryInfo) argument).chargeCounter;
                return null;
            }
            case 1: {
                BootHooks service = lib3c_boot_service.getBootHandler();
                Context context = (Context) argument;

                // is boot required
                succeeded = service.isRequired(context);

                // Boot handling not required: disable the receiver
                if (!succeeded) {
                    ComponentName name = new ComponentName(context, lib3c_boot_receiver.class);
                    context.getPackageManager().setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }
                return null;
            }
            case 2: {
                OpenAppDialog host = (OpenAppDialog) target;
                EntryList list = new EntryList(host.activity);
                // With the 100-unit sleep between attempts, 15 tries poll for roughly 1.5 seconds;
                // a single try checks once.
                int retry = succeeded ? 15 : 1;
                // Post-decrement tests the old value, and setting retry to 0 on a match makes the
                // next test 0 > 0, which ends the loop.
                while (retry-- > 0) {
                    synchronized (list) {
                        list.refresh();
                    }
                    for (PackageEntry wd : list) {
                        if (wd.packageName.equals(host.packageName)) {
                            // The matching pid goes to onProgress, which stores it in logPid on
                            // the UI side.
                            publishProgress(new Integer[]{wd.pid});
                            retry = 0;
                            break;
                        }
                    }
                    // The sleep is skipped after a match or after the last attempt.
                    if (retry > 0) {
                        SystemClock.sleep(100);
                    }
                }
                if (list.cache != null) {
                    list.cache = null;
                }
                return null;
            }
            case 3: {
                // The View is stored for onResult, which shows it only if the folder exists.
                View view = (View) params[0];
                this.argument = view;

                // Check whether the app data folder exists
                BackupEntry file = FileFactory.open("/sdcard/Android/data/" + ((OpenAppDialog) target).packageName);
                succeeded = file.exists();

                return null;
            }
            case 4: {
                WatchAlarmManager wv = (WatchAlarmManager) target;
                DownloadHolder holder = (DownloadHolder) wv.store;
                lib3c_download_packs a = holder.activity;
                // Parses the APK at the given path; a null result means no package info could be
                // read and the file-name fallback is used.
                PackageInfo info = holder.activity.getPackageManager().getPackageArchiveInfo((String) argument, 0);
                if (info != null) {
                    String pack = info.packageName;
                    // Builds a sibling path named after the package, e.g. /sdcard/Download/x.apk
                    // with package com.a.b becomes /sdcard/Download/com.a.b.apk.
                    String target = new StringBuilder()
                            .append(((String) argument).substring(0, ((String) argument).lastIndexOf('/') + 1))
                            .append(pack)
                            .append(".apk")
                            .toString();
                    // The file is moved only when the names differ ignoring case, and argument
                    // follows the move so install and cleanup use the new path.
                    if (target.compareToIgnoreCase((String) argument) != 0) {
                        lib3c_root.move((String) argument, target);
                        argument = target;
                    }
                    succeeded = lib3c_download_packs.installPackage(a, a, (String) argument, pack);
                } else {
                    // Without package info, the file name minus ".apk" stands in as the package
                    // name.
                    succeeded = lib3c_download_packs.installPackage(a, a, (String) argument, FileFactory.open((String) argument).getName().replace(".apk", ""));
                }
                // A failed install gets its permissions opened through a root shell, with the path
                // quoted; a successful install deletes the APK.
                if (!succeeded) {
                    // Open up the file permissions
                    new RootShell("chmod 644 " + shellQuote((String) argument), false).execute(15000);
                } else {
                    (new File((String) argument)).delete();
                }
                return null;
            }
            case 5: {
                lib3c_notification_packs x = (lib3c_notification_packs) target;
                DisplayUtil.init(x);
                // Saved shortcuts are loaded before filtering so stale entries can be pruned and
                // saved back.
                x.shortcuts = PackageStore.load(x);
                ArrayList<AppEntry> npacks = x.packs;
                PackageManager pm = (PackageManager) argument;
                List<PackageInfo> packages = pm.getInstalledPackages(0);
                if (x.shortcuts.size() != 0) {
                    boolean updated = false;
                    // Walks from the last index down to 0 so removing an entry does not shift
                    // entries still to be visited.
                    for (int i = x.shortcuts.size(); i-- != 0; ) {
                        NotificationEntry shortcut = x.shortcuts.get(i);
                        String name = shortcut.packageName;
                        // Entries rejected by this check, which includes isIconExcluded, are
                        // dropped without the install lookup.
                        if (!name.startsWith("") && !name.startsWith("") || lib3c_notification_packs.isIconExcluded(x.getPackageName(), name)) {
                            x.shortcuts.remove(shortcut);
                            updated = true;
                            continue;
                        }
                        try {
                            // A package that is no longer installed throws here, and its shortcut
                            // is removed.
                            pm.getPackageGids(name);   // Throws NameNotFoundException
                        } catch (PackageManager.NameNotFoundException e) {
                            x.shortcuts.remove(shortcut);
                            updated = true;
                        }
                    }
                    // The shortcut list is written back only when at least one entry was removed.
                    if (updated) {
                        PackageStore.save(x, x.shortcuts);
                    }
                }
                // The list is cleared and rebuilt from installed packages each run, so repeated
                // runs do not duplicate entries.
                npacks.clear();
                for (PackageInfo pack : packages) {
                    if (lib3c_notification_packs.isIconExcluded(x.getPackageName(), pack.packageName))
                        continue;
                    try {
                        ApplicationInfo appInfo = pm.getApplicationInfo(pack.packageName, 0);
                        AppEntry appEntry = new AppEntry();
                        // The field packageName receives the display label, which is then stripped
                        // of pack prefixes, while title receives the actual package name.
                        appEntry.packageName = appEntry.packageName = (String) pm.getApplicationLabel(appInfo);
                        appEntry.packageName = appEntry.packageName.replace("", "").replace("ST Icons - ", "");
                        appEntry.packageName = appEntry.packageName.replace("", "").replace("BMW Icons - ", "");
                        appEntry.packageName = appEntry.packageName.replace("AT Icons - ", "");
                        appEntry.packageName = appEntry.packageName.replace("", "").replace("", "");
                        appEntry.icon = pm.getApplicationIcon(pack.packageName);
                        appEntry.title = pack.packageName;
                        // A package name containing "gpu" turns "CPU" in its label into "GPU".
                        if (appEntry.title.contains("gpu") && appEntry.packageName.contains("CPU")) {
                            appEntry.packageName = appEntry.packageName.replace("CPU", "GPU");
                        }
                        npacks.add(appEntry);
                        // succeeded becomes true as soon as one pack is listed; packages whose
                        // info or icon lookup throws are skipped.
                        succeeded = true;
                    } catch (Exception ignored) {
                    }
                }
                // sort entries
                Collections.sort(npacks, new SortComparator(8));
                // With no packs found, the download screen opens, this task is cancelled and the
                // activity finishes.
                if (!succeeded) {
                    x.openDownloadPacks(true);
                    cancel(false);
                    x.finish();
                }
                return null;
            }
            case 6: {
                Activity activity = (Activity) target;
                if (((String) argument) == null) {
                    argument = ShareStorage.getDefaultDir(activity.getApplicationContext()).getPath();
                }
                Context context = activity.getApplicationContext();
                boolean error = false;
                // Places a probe directory under the target path, rewriting the legacy emulated
                // path, e.g. /storage/emulated/legacy/Foo becomes
                // /storage/emulated/0/Foo/_.test_directory.
                BackupEntry test = FileFactory.open(FileFactory.open((String) argument).getAbsolutePath().replace("/emulated/legacy", "/emulated/0") + "/_.test_directory");
                // Only absolute paths are probed; otherwise error stays false and the job reports
                // success.
                if (test.getPath().startsWith("/")) {
                    List<String> removable = new ArrayList<>();
                    List<String> real = new ArrayList<>();
                    List<String> fake = new ArrayList<>();
                    List<String> current = new ArrayList<>();
                    // collect the storage roots
                    Context app = context.getApplicationContext();
                    removable.clear();
                    // If no storage roots are found, they are derived from the app's external
                    // files dirs by cutting the app suffix, e.g.
                    // /storage/emulated/0/Android/data/<pkg>/files becomes /storage/emulated/0.
                    removable.addAll(Arrays.asList(TempFiles.getStorageRoots(app, false)));
                    if (removable.isEmpty()) {
                        for (File x : app.getExternalFilesDirs("")) {
                            if (x != null)
                                removable.add(x.getPath().replace("/Android/data/" + app.getPackageName() + "/files", ""));
                        }
                    }
                    String[] roots = removable.toArray(new String[0]);
                    // only test folders on a known storage root
                    String match = null;
                    for (String root : roots) {
                        if (test.getPath().startsWith(root)) {
                            match = root;
                            break;
                        }
                    }
                    // A path on no known root skips the probe and counts as success.
                    if (match != null) {
                        // do the test
                        boolean result = true;
                        if (test.exists()) {
                            result = test.delete();
                        }
                        if (result) {
                            result = test.mkdirs(false);
                        }
                        if (result) {
                            result = test.exists();
                        }
                        BackupEntry file = FilePaths.resolve(test.getPath(), "_.test_file");
                        if (result) {
                            OutputStream os = file.getOutputStream();
                            if (os != null) {
                                result = true;
                            } else {
                                result = false;
                            }
                            if (os != null) {
                                try {
                                    os.write(0);
                                    os.close();
                                } catch (IOException ignored) {
                                    // don't care
                                }
                            }
                            if (result)
                                result = file.delete();
                            // When the file step fails, the directory is still removed so no probe
                            // folder is left behind.
                            if (!result)
                                test.delete();
                        }
                        if (result)
                            result = test.delete();
                        if (!result) {
                            error = true;
                        }
                    }
                }
                succeeded = !error;
                return null;
            }
            default: {
                // Task 7: restores a widget preset and pushes the change to the widget.
                WidgetState state = (WidgetState) target;
                lib3c_ui_settings settings = state.settings;
                // Restore preferences from preset into a specific widget
                BufferedReader reader = null;
                try {
                    // Load settings from file
                    reader = new BufferedReader(new FileReader(((BackupEntry) argument).getPath()), 512);

                    state.prefs.loadWidgetConfig(lib3c_widget_base_prefs.widgetId, reader.readLine());

                    // Update the widget using the loaded config
                    BatchWidgetUpdater wz = new BatchWidgetUpdater(settings, new AppDatabaseHelper(13));

                    wz.addWidget(lib3c_widget_base_prefs.widgetId);
                    wz.update();

                    // The service is bound only to tell it to refresh the widget and is unbound
                    // right after; a RemoteException is ignored.
                    Holder service = Holder.bind(settings);
                    if (service != null) {
                        AlarmScheduler alarms = service.binder;
                        if (alarms != null) {
                            try {
                                alarms.updateWidget(lib3c_widget_base_prefs.widgetId);
                            } catch (RemoteException e) {
                                // Ignore
                            }
                        }
                    }

                    Holder.unbind(settings, service);

                    // Reached only if every step above finished without an exception, so any
                    // failure leaves succeeded false.
                    succeeded = true;
                } catch (Exception e) {
                    // Ignore, return false
                } finally {
                    // The reader is closed even after an exception, and errors while closing are
                    // ignored.
                    try {
                        if (reader != null)
                            reader.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }
                return null;
            }
        }
    }

    @Override
    public void onProgress(Object[] param) {
        switch (taskId) {
            case 2: {
                Integer[] values = (Integer[]) param;
                ((OpenAppDialog) target).logPid = values[0];
                ((LoadCallback) argument).setLoading(true);
            }
        }
    }

    @Override
    public final void onResult(Object result) {
        switch (taskId) {
            case 0: {
                BaseFragment[] adapters = (BaseFragment[]) target;
                // On success, finished fragments are skipped, the others get the new battery info,
                // active ones redraw now and inactive ones are marked pending.
                if (succeeded) {
                    for (BaseFragment adaptater : adapters) {
                        if (adaptater.isFinished())
                            continue;
                        if (argument != null) {
                            adaptater.batteryInfo = (BatteryInfo) argument;
                        }
                        if (adaptater.active) {
                            adaptater.pending = false;
                            adaptater.refreshUi();
                        } else {
                            adaptater.pending = true;
                        }
                    }
                }
                return;
            }
            case 1: {
                Intent intent = (Intent) target;
                Context context = (Context) argument;

                if (succeeded) {
                    intent.setClass(context, lib3c_boot_service.class);
                    // The intent is redirected to the boot service. On Android O and later without
                    // READ_LOGS it starts through the application context; otherwise JobHandler
                    // starts it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.checkCallingOrSelfPermission("android.permission.READ_LOGS") != PackageManager.PERMISSION_GRANTED) {
                        context.getApplicationContext().startService(intent);
                    } else {
                        JobHandler.startService(context, intent, false);
                    }
                }
                return;
            }
            case 2: {
                // If logPid is still 0, no matching process was reported, so the loading state is
                // cleared.
                if (((OpenAppDialog) target).logPid == 0) {
                    ((LoadCallback) argument).setLoading(false);
                }
                return;
            }
            case 3: {
                if (succeeded) {
                    ((View) argument).setVisibility(View.VISIBLE);
                } else {
                    ((View) argument).setVisibility(View.GONE);
                }

                ((OpenAppDialog) target).updateViews();
                return;
            }
            case 4: {
                WatchAlarmManager wv = (WatchAlarmManager) target;
                AppCompatImageView button = (AppCompatImageView) wv.context;
                lib3c_progress_bar progress = (lib3c_progress_bar) wv.value;
                DownloadHolder holder = (DownloadHolder) wv.store;
                // On success a toast shows, the step stops if the activity is finishing, and
                // otherwise the button becomes a themed cancel action and the progress bar is
                // reset and hidden.
                if (succeeded) {
                    lib3c_download_packs a = holder.activity;
                    ToastUtils.show(holder.activity, R.string.text_download_pack_ok);
                    if (a.isFinishing()) return;
                    if (a.lightTheme) {
                        button.setImageResource(R.drawable.navigation_cancel_light);
                    } else {
                        button.setImageResource(R.drawable.navigation_cancel);
                    }
                    button.setOnClickListener(a.cancelListener);
                    progress.setProgress(0);
                    progress.setVisibility(View.GONE);
                } else {
                    lib3c_download_packs a = holder.activity;
                    if (holder.activity.lightTheme) {
                        button.setImageResource(R.drawable.ic_cloud_download_black);
                    } else {
                        button.setImageResource(R.drawable.ic_cloud_download_white);
                    }
                    button.setOnClickListener(a.downloadListener);
                    progress.setProgress(0);
                    progress.setVisibility(View.GONE);
                    if (lib3c_root.rooted) {
                        ToastUtils.show(a, R.string.text_op_failed);
                    } else {
                        int id = R.string.text_op_failed;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            id = R.string.text_install_pack_failed;
                        }
                        ToastUtils.show(a, id);
                    }
                }
                return;
            }
            case 5: {
                PackageManager pm = (PackageManager) argument;
                lib3c_notification_packs x = (lib3c_notification_packs) target;
                // Rebuilds both tables: each pack gets a row in listTable, and one whose title
                // matches a shortcut's package name also gets one activated row; the break stops
                // duplicates.
                if (!x.isFinishing()) {
                    x.listTable = x.findViewById(R.id.package_list);
                    x.listTable.removeAllViews();
                    x.altListTable = x.findViewById(R.id.package_activated);
                    x.altListTable.removeAllViews();
                    ArrayList<AppEntry> list = x.packs;
                    for (int i = 0, size = list.size(); i < size; i++) {
                        TableRow row = lib3c_notification_packs.createPackRow(x, pm, i, false);
                        x.listTable.addView(row);
                        ArrayList<NotificationEntry> shuffle = x.shortcuts;
                        String key = list.get(i).title;
                        for (int j = 0, ld = shuffle.size(); j < ld; j++) {
                            if (shuffle.get(j).packageName.equals(key)) {
                                row = lib3c_notification_packs.createPackRow(x, pm, i, true);
                                x.altListTable.addView(row);
                                break;
                            }
                        }
                    }
                    ThemeHelper.applyTheme(x, x.altListTable);
                }
                return;
            }
            case 6: {
                Activity context = (Activity) target;
                // On write failure, Android R and later first try the all-files-access setting,
                // but only when the manifest declares that permission; the app-specific screen is
                // tried before the general one.
                if (!succeeded) {
                    if (JobHandler.isSdkAtLeast(Build.VERSION_CODES.R)) {
                        if (Environment.isExternalStorageManager()) {
                            return;
                        }
                        boolean failed = true;
                        try {
                            String ewPackageName = context.getPackageName();
                            PackageManager pm = context.getPackageManager();
                            PackageInfo res = pm.getPackageInfo(ewPackageName, PackageManager.GET_PERMISSIONS);
                            // A null requestedPermissions array throws into the catch below, which
                            // leaves failed true and skips opening settings.
                            for (String permission : res.requestedPermissions) {
                                if (permission.equals(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                                    failed = false;
                                    break;
                                }
                            }
                        } catch (Exception ignored) { // Ignore
                        }
                        if (!failed) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                        .setData(Uri.parse("package:" + context.getPackageName()));
                                context.startActivity(intent);
                                failed = false;
                            } catch (Exception e) {
                                try {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                    context.startActivity(intent);
                                    failed = false;
                                } catch (Exception ignored) {
                                    failed = true;
                                }
                            }
                            if (failed) {
                                Log.e("", "Cannot gain permission android.permission.MANAGE_EXTERNAL_STORAGE");
                            }
                        }
                    }
                    // If write permission is missing and storage is pre-Q or legacy, runtime
                    // permissions are requested; otherwise a non-cancellable dialog names the
                    // inaccessible path.
                    if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && (!JobHandler.isSdkAtLeast(Build.VERSION_CODES.Q) || Environment.isExternalStorageLegacy())) {
                        PermissionHelper.request(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, R.string.text_no_access, 10001);
                    } else {
                        String path = (String) argument;
                        Dialog dialog = new MessageDialog(context, context.getString(R.string.text_no_access, path),
                                new DialogCallback(20, path, context), false).dialog;
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                    }
                }
                return;
            }
            default: {
                WidgetState state = (WidgetState) target;
                lib3c_ui_settings settings = state.settings;
                // On success, the selected gallery preview is refreshed, or the last preview when
                // there is no gallery; on failure an error toast shows.
                if (succeeded) {
                    ToastUtils.show(settings, R.string.text_widget_loaded);
                    lib3c_widget_base_prefs prefs = state.prefs;

                    final AdapterView<?> vp = prefs.gallery;
                    if (vp != null) {
                        lib3c_widgets_preview vp0 = (lib3c_widgets_preview) vp.getSelectedView();
                        if (vp0 != null)
                            vp0.refreshPreview();
                    } else {
                        prefs.refreshLastPreview();
                    }
                } else {
                    // Show error message
                    ToastUtils.show(settings, R.string.text_widget_loaded_ko);
                }
            }
        }
    }
}
