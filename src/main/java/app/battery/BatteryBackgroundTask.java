/*
 * Runs one of five background jobs in a single AsyncTaskBase subclass, picked by task_kind: saving
 * a charge dialog's battery state (0), loading graph markers (1), installing a downloaded pack APK
 * (2), checking whether the boot service is needed (3), and scanning app backups (4, handled by
 * the default branches). The untyped doInBackground and onPostExecute overrides forward to typed
 * overloads that switch on task_kind. The background step leaves its output in the mutable param,
 * extra and result fields, and the UI-thread step for the same kind reads them back, so each
 * kind's fields must hold the types both halves cast them to.
 */
package app.battery;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import ccc71.bmw.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import lib3c.lib3c_core;
import lib3c.notifications.activities.lib3c_download_packs;
import lib3c.service.boot.lib3c_boot_receiver;
import lib3c.service.boot.lib3c_boot_service;
import lib3c.ui.widgets.lib3c_progress_bar;

public final class BatteryBackgroundTask extends AsyncTaskBase {
    /**
     * Kind of the charge-dialog save job; only kind 0 has a named constant, the other kinds appear
     * as literals in the constructors and switches.
     */
    public static final int TASK_KIND_NONE = 0;

    /**
     * Selects the branch in every switch; values outside 0 to 3 run the backup scan in
     * doInBackground and do nothing in onPostExecute.
     */
    public final int task_kind;
    /**
     * Object the job acts on and reports to, cast per kind: ChargeDialog (0), BatteryGraphFragment
     * (1), TaskHolder (2), AppBackupAdapter (4); kind 3 does not read it.
     */
    public final Object target;

    /**
     * Per-kind input that some jobs overwrite: the BatteryStateData to save (0), the loaded
     * markers (1), the APK path, replaced after a rename (2), the Context (3), or the package
     * names to scan (4).
     */
    public Object param;
    /**
     * Second per-kind value: the state handed to updateCurrentRecord (0), the loaded history when
     * global markers are wanted (1), the asset path (2), the service Intent (3), or the Context
     * used for preferences (4).
     */
    public Object extra;
    /**
     * Save or install success for kinds 0 and 2, whether the boot service is required for kind 3,
     * the setup_global_markers input for kind 1, and for kind 4 a flag that, like
     * showProtectedOnly, makes the scan load archive contents.
     */
    public boolean result;

    /**
     * General constructor; kinds 0 and 3 can only be built here, since no typed constructor sets
     * them.
     */
    public BatteryBackgroundTask(Object target, Object param,  Object extra, int task_kind) {
        this.task_kind = task_kind;
        this.target = target;
        this.param = param;
        this.extra = extra;
    }

    /**
     * Marker job: setup_global_markers is kept in result, and extra stays null unless
     * doInBackground fills it with the history.
     */
    public BatteryBackgroundTask(BatteryGraphFragment parent, boolean setup_global_markers) {
        task_kind = 1;
        target = parent;
        result = setup_global_markers;
        param = null;
    }

    /**
     * Pack install job: the asset path is held in both extra and param, and only param is replaced
     * if the file gets renamed.
     */
    public BatteryBackgroundTask(TaskHolder parent, String asset) {
        task_kind = 2;
        target = parent;
        extra = asset;
        param = (String) extra;
    }

    /**
     * Backup scan job; result starts false, so archive contents are only loaded for protected-only
     * adapters unless result is set true before execution.
     */
    public BatteryBackgroundTask(AppBackupAdapter parent, String[] lastApps, Context foobis) {
        task_kind = 4;
        target = parent;
        param = lastApps;
        result = false;
        extra = foobis;
    }

    /**
     * Each branch makes the same call to the typed overload, and the value returned is always null
     * because that overload returns null in every case.
     */
    @Override
    public final Object doInBackground(Object[] voids) {
        Void parent = null;
        switch (task_kind) {
            default: {
                parent = doInBackground((Void[]) voids);
                break;
            }
            case 3: {
                parent = doInBackground((Void[]) voids);
                break;
            }
            case 2: {
                parent = doInBackground((Void[]) voids);
                break;
            }
            case 1: {
                parent = doInBackground((Void[]) voids);
                break;
            }
            case 0: {
                parent = doInBackground((Void[]) voids);
                break;
            }
        }
        return parent;
    }

    public final Void doInBackground(Void... voids) {
        switch (task_kind) {
            case 0: {
                ChargeDialog parent = (ChargeDialog) target;
                Context ctx = parent.getContext();

                // Writes the dialog's edited state into the current record before the calibration
                // and capacity steps below adjust param.
                BatteryUtils.updateCurrentRecord(parent.getContext(), (BatteryInfoFactory) parent.info, (BatteryStateData) extra);

                // Calibrate battery data
                if (!UiUtils.isBootResetEnabled(ctx)) {
                    // Skipped when the boot reset setting is on; otherwise the plugged estimation
                    // is restarted from the state's reference point using the info's remaining
                    // capacity and plug state.
                    BatteryReference reference = ((BatteryStateData) param).reference;
                    BatteryInfoFactory info = (BatteryInfoFactory) parent.info;
                    BatteryUtils.resetPluggedEstimation(ctx, reference, info.remaining, info.plugged);
                }

                // Store battery cap
                BatteryStateData state = (BatteryStateData) param;
                // A zero capacity falls back to the design capacity, e.g. capacity 0 with
                // designCapacity 3000 stores 3000.
                if (state.capacity == 0) state.capacity = state.designCapacity;
                // An overridden capacity goes through the override setter as is; otherwise the
                // capacity is passed negated, so 3000 is stored as -3000.
                if (((BatteryInfoFactory) parent.info).capacityOverridden) UiUtils.setOverriddenBatteryCap(ctx, state.capacity);
                else UiUtils.setBatteryCap(ctx, -state.capacity);

                // Bit 0 of the state's flags becomes the PREFSKEY_PERCENTMV preference: flags 5
                // gives true, flags 4 gives false.
                boolean percentMv = (((BatteryStateData) param).flags & 1) != 0;
                {
                    // Wraps the shared editor and commits the single boolean before the service
                    // refresh below is called.
                    PrefsEditor editor = PrefsUtil.getPrefs();
                    PrefsEditor2 prefs = new PrefsEditor2(editor);
                    prefs.putBoolean(ctx.getString(R.string.PREFSKEY_PERCENTMV),
                          percentMv);
                    PrefsUtil.commit(prefs);
                }
                BatteryServiceHolder.refresh(ctx);

                // A marker is added only when markers can be used and the battery markers
                // preference is on; that preference defaults to false.
                boolean markers = GraphColors.canUseMarkers(ctx) && PrefsUtil.getPrefs().getBoolean(
                      ctx.getString(R.string.PREFSKEY_MARKERS_BAT), false);
                if (markers) {
                    BatteryStateData marked = (BatteryStateData) param;
                    // The marker is stamped with the boot-time clock and tagged as a
                    // battery-changed event.
                    BatteryUtils.addMarker(marked.markerData, ctx, marked.label,
                            BatteryUtils.getBootTime(), BatteryEvent.BATTERY_CHANGED);
                }
                BatteryDatabase2 db = new BatteryDatabase2(ctx, 1);
                // The current id is set on the class, not on db, before the state is saved.
                BatteryDatabase2.setCurrentId(((BatteryStateData) param).id);

                ((BatteryStateData) param).updateTime = BatteryUtils.getBootTime();

                // The save outcome goes to result, which onPostExecute needs to be true before
                // notifying the dialog's callback; the database is closed right after.
                result = db.saveState((BatteryStateData) param);
                db.close();
                return null;
            }
            case 1: {
                //update markers
                BatteryGraphFragment parent = (BatteryGraphFragment) target;
                // Markers are read only when the loader exists and markers can be used; otherwise
                // param stays null and the graphs later receive null markers.
                BatteryLoader loader = parent.loader;
                if (GraphColors.canUseMarkers(parent.getAppContext()) && loader != null) {
                    BatteryDatabase2 db = new BatteryDatabase2(parent.getAppContext(), 0);
                    ChargeMarker[] markers = db.getMarkers();
                    // The array is kept in param before fillMarkers so onPostExecute receives the
                    // same array after it has been filled from the shared history.
                    param = markers;
                    db.fillMarkers(markers, BatteryLoader.history);
                    db.close();
                }
                // With setup_global_markers true, extra refers to the static history list that
                // onPostExecute hands to historyView; with false, extra stays null.
                if (result) {
                    extra = BatteryLoader.history;
                }
                return null;
            }
            case 2: {
                TaskHolder holder = (TaskHolder) target;
                // Reads package info from the APK file at param; null means the file could not be
                // parsed as a package.
                PackageInfo pi = ((ActivityHolder) holder.owner).activity.getPackageManager().getPackageArchiveInfo((String) param, 0);
                if (pi != null) {
                    String name = pi.packageName;
                    // Keeps the directory with its trailing slash and names the file after the
                    // package, e.g. /dl/pack.apk with package a.b becomes /dl/a.b.apk; a path
                    // without any slash gives just a.b.apk.
                    String replacement_path = ((String) param).substring(0, ((String) param).lastIndexOf('/') + 1);
                    String newpath = replacement_path + name + ".apk";
                    // Renaming is skipped when the path already matches ignoring case; after a
                    // rename param points at the new name for the install and cleanup below.
                    if (newpath.compareToIgnoreCase((String) param) != 0) {
                        Log.d("3c.notifications", "Renaming " + param + " to " + newpath);
                        lib3c_core.rename((String) param, newpath);
                        param = newpath;
                    }
                    lib3c_download_packs activity = ((ActivityHolder) holder.owner).activity;
                    // Installs under the package name read from the archive.
                    result = lib3c_download_packs.installPack(activity, activity, (String) param, name);
                } else {
                    lib3c_download_packs activity = ((ActivityHolder) holder.owner).activity;
                    // Unparsed files are installed under their file name with every .apk removed,
                    // e.g. pack.apk becomes pack.
                    result = lib3c_download_packs.installPack(activity, activity, (String) param, GraphColors.getFile((String) param).getName().replace(".apk", ""));
                }
                // On failure the file stays and is set to mode 644 through the shell, with its
                // path quoted and a limit of 15 * 1000 passed to run; on success the file is
                // deleted.
                if (!result)
                    new ShellCommand("chmod 644 " + shellQuote((String) param), false).run(15 * 1000);
                else
                    new File((String) param).delete();
                return null;
            }
            case 3: {
                // Asks the boot handler whether boot work is needed; if not, the boot receiver is
                // disabled here on the background thread and onPostExecute starts nothing.
                result = lib3c_boot_service.getBootHandler().isRequired((Context) param);
                if (!result)
                    lib3c_boot_receiver.disableReceiver((Context) param);
                return null;
            }
            default: {
                // Reached by kind 4 and any other unlisted kind: each package name in param is
                // scanned and its results are published one package at a time.
                PackageFileScanner foo = new PackageFileScanner();
                for (String lastApps : (String[]) param) {
                    BackupFile[] backups = foo.scan(lastApps);
                    ArrayList<BackupFile> list = new ArrayList<>();
                    int length = backups.length;
                    // Parallel to backups: lockeds[i] records whether backups[i] has a .protected
                    // marker.
                    boolean[] lockeds = new boolean[length];
                    for (int cnt = 0; cnt < length; cnt++) {
                        BackupFile e = backups[cnt];
                        // skip non-locked if only locks are shown
                        if (((lockeds[cnt] = FileUtils.resolve(e.getPath(), ".protected").exists())
                                || !((AppBackupAdapter) target).showProtectedOnly) && !list.contains(e)) {
                            list.add(e);
                        }
                        AppBackupAdapter parent = (AppBackupAdapter) target;
                        // Archive contents are loaded when showing protected items only or when
                        // result is set.
                        if (parent.showProtectedOnly || result) {
                            Context ctx = (Context) extra;
                            // Backups are resolved under data/ plus the configured backup id,
                            // using anonymous when none is set.
                            String backupFolder = "data/" + PrefsUtil.getPrefs().getString(ctx.getString(R.string.PREFSKEY_BACKUP_ID), "anonymous", false);
                            BackupFile information = FileUtils.resolve(e.getPath(), backupFolder);
                            if (information.exists()) {
                                BackupFile[] packs = ((ArchiveEntryBase) information).listEntries();
                                // Packs are sorted with comparator mode 5 before being stored, so
                                // packsLocked indexes follow the sorted order.
                                Arrays.sort(packs, new FileSortComparator(5));
                                parent.backups.put(e, packs);
                                boolean[] packsLocked = new boolean[packs.length];
                                for (int i = 0; i < packs.length; i++) {
                                    // Each pack's lock flag is recorded; only in protected-only
                                    // mode is a locked pack also added to protectedFiles.
                                    if ((packsLocked[i] = FileUtils.resolve(packs[i].getPath(), ".protected").exists())
                                            && parent.showProtectedOnly) {
                                        parent.protectedFiles.add(packs[i]);
                                    }
                                }
                                parent.backupsProtected.put(e, packsLocked);
                            }
                        }
                    }
                    // Publishes the name, all scanned files, their lock flags and the filtered
                    // list in the order onProgressUpdate reads values[0] to values[3].
                    publishProgress(lastApps, backups, lockeds, list);
                }
                return null;
            }
        }
    }

    /**
     * Each branch makes the same call to the typed onPostExecute.
     */
    @Override
    public final void onPostExecute(Object param) {
        switch (task_kind) {
            default: {
                onPostExecute((Void) param);
                break;
            }
            case 3: {
                onPostExecute((Void) param);
                break;
            }
            case 2: {
                onPostExecute((Void) param);
                break;
            }
            case 1: {
                onPostExecute((Void) param);
                break;
            }
            case 0: {
                onPostExecute((Void) param);
                break;
            }
        }
    }

    /**
     * Wraps a value in single quotes for the shell, closing and reopening the quote around each
     * embedded quote, e.g. it's becomes 'it'\''s', so spaces and quotes in a path stay one
     * argument.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Runs on the UI thread after {@link #doInBackground}.
     */
    public final void onPostExecute(Void v) {
        // Kind 4 and other unlisted kinds fall to default and do nothing here; the backup list is
        // updated through onProgressUpdate instead.
        switch (task_kind) {
            case 3: {
                // Starts the boot service only when doInBackground found it required; the Intent
                // in extra is retargeted at the service class first.
                if (result) {
                    ((Intent) extra).setClass((Context) param, lib3c_boot_service.class);
                    // On Android O and later without READ_LOGS granted, the service is started
                    // with plain startService on the application context; otherwise
                    // SdkUtil.startServiceCompat is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ((Context) param).checkCallingOrSelfPermission(Manifest.permission.READ_LOGS) != PackageManager.PERMISSION_GRANTED) {
                        ((Context) param).getApplicationContext().startService((Intent) extra);
                    } else {
                        SdkUtil.startServiceCompat((Context) param, (Intent) extra);
                    }
                }
                break;
            }
            case 2: {
                TaskHolder holder = (TaskHolder) target;
                // Success shows a toast and, unless the activity is finishing, switches the row's
                // button to a cancel action with the theme's icon and hides the progress bar.
                if (result) {
                    ToastUtils.show(((ActivityHolder) holder.owner).activity, R.string.text_download_pack_ok);
                    if (!((ActivityHolder) holder.owner).activity.isFinishing()) {
                        if (((ActivityHolder) holder.owner).activity.lightTheme)
                            ((AppCompatImageView) holder.actionButton).setImageResource(R.drawable.navigation_cancel_light);
                        else
                            ((AppCompatImageView) holder.actionButton).setImageResource(R.drawable.navigation_cancel);
                        ((AppCompatImageView) holder.actionButton).setOnClickListener(((ActivityHolder) holder.owner).activity.cancelListener);
                        ((lib3c_progress_bar) holder.progressBar).setProgress(0);
                        ((lib3c_progress_bar) holder.progressBar).setVisibility(View.GONE);
                    }
                } else {
                    // Failure restores the download icon and listener on the button, hides the
                    // progress bar and shows a toast.
                    if (((ActivityHolder) holder.owner).activity.lightTheme)
                        ((AppCompatImageView) holder.actionButton).setImageResource(R.drawable.ic_cloud_download_black);
                    else
                        ((AppCompatImageView) holder.actionButton).setImageResource(R.drawable.ic_cloud_download_white);
                    ((AppCompatImageView) holder.actionButton).setOnClickListener(((ActivityHolder) holder.owner).activity.downloadListener);
                    ((lib3c_progress_bar) holder.progressBar).setProgress(0);
                    ((lib3c_progress_bar) holder.progressBar).setVisibility(View.GONE);
                    // With root available the generic failure text is shown; without root,
                    // versions below O get the install-failed text and O and later the generic
                    // one.
                    if (lib3c_core.rootAvailable)
                        ToastUtils.show(((ActivityHolder) holder.owner).activity,
                              R.string.text_op_failed);
                    else
                        ToastUtils.show(((ActivityHolder) holder.owner).activity,
                              (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) ?
                                    R.string.text_install_pack_failed :
                                    R.string.text_op_failed);
                }
                break;
            }
            case 1: {
                BatteryGraphFragment parent = (BatteryGraphFragment) target;
                // The graphs are only updated while the fragment is not closing; param is null
                // here when markers were not loaded.
                if (!parent.isClosing()) {
                    Log.d("3c.app.bm", "Markers - Updating view with " + (param != null ? ((ChargeMarker[]) param).length : "no") + " markers");
                    parent.graph1.setMarkers((ChargeMarker[]) param);
                    parent.graph2.setMarkers((ChargeMarker[]) param);
                    parent.graph3.setMarkers((ChargeMarker[]) param);
                    parent.graph4.setMarkers((ChargeMarker[]) param);
                    // historyView gets markers separately only when global markers were not
                    // requested; otherwise they arrive with setHistoryData below.
                    if (!result) {
                        parent.historyView.setMarkers((ChargeMarker[]) param);
                    }
                }
                // A null extra, which is always the case when setup_global_markers is false, or a
                // history not yet loaded shows the loading text; an empty list shows the
                // no-history text.
                if ((ArrayList) extra == null || !BatteryLoader.loaded) {
                    parent.historyView.setText(parent.getString(R.string.text_loading_history));
                } else {
                    if (((ArrayList) extra).size() == 0)
                        parent.historyView.setText(parent.getString(R.string.text_no_history));
                    else
                        parent.historyView.setHistoryData((ArrayList) extra, UiUtils.isHistoryFull(), (ChargeMarker[]) param);
                }
                break;
            }
            case 0: {
                // The dialog's callback is notified only when the save succeeded; a null callback
                // is skipped.
                WizardCallback pc = (WizardCallback) ((ChargeDialog) target).callback;
                if (pc != null && result) {
                    ((MarkerEditListener) pc).onSaved();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Runs on the UI thread after {@link #publishProgress} is invoked.
     * The specified values are the values passed to {@link #publishProgress}.
     *
     * @param values The values indicating progress.
     * @see #publishProgress
     * @see #doInBackground
     */
    @Override
    public final void onProgressUpdate(Object... values) {
        // Only kind 4 handles progress; its values follow the order publishProgress uses in the
        // backup scan.
        switch (task_kind) {
            case 4: {
                AppBackupAdapter parent = (AppBackupAdapter) target;
                // Adding live results directly to the list so the user can watch it grow
                parent.items.addAll((ArrayList<BackupFile>) values[3]);
                // values[0], the package name, keys both the scanned files and their parallel lock
                // flags.
                parent.packageFiles.put((String) values[0], (BackupFile[]) values[1]);
                parent.packageProtected.put((String) values[0], (boolean[]) values[2]);
                parent.notifyDataSetChanged();
                break;
            }
            default: {
                // Other kinds publish no progress in doInBackground, so this only delegates.
                super.onProgressUpdate(values);
                break;
            }
        }
    }
}
