/*
 * Runs one of two background jobs, chosen by mode, and then reports the outcome on the UI side.
 * Mode 0 exports battery history: it asks the battery service whether the extra readings exist,
 * pages through the history store and writes one text line per record to the URI held by the
 * intent, then shows a saved dialog or a failure toast. Mode 1 scans /data/app for links whose
 * targets lie in the current data folder, then either applies the chosen folder or restores the
 * previous one. The four shared fields hold different types in each mode and are cast back in both
 * methods, so a constructor and its mode must stay paired. doInBackground sets success, and
 * onPostExecute reads it.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import androidx.preference.ListPreference;

import ccc71.bmw.R;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.ArrayList;

import lib3c.app.battery_monitor.prefs.battery_prefs;
import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class BatteryExportTask extends TaskBase {
    /**
     * 0 selects the export path; any other value selects the folder check. The constructors only
     * ever set 0 or 1.
     */
    public final int mode;
    /**
     * A battery_prefs in mode 0 and a WatchAlarmManager in mode 1, cast back to those types in
     * onPostExecute.
     */
    public final Object owner;
    /**
     * In mode 1 this is the current data folder path. In mode 0 it is replaced by each page of
     * records read from the store.
     */
    public Serializable data;
    /**
     * In mode 0 this is the lib3c_ui_settings used as the Context. In mode 1 it is the choice
     * string, matched against "0" and "1".
     */
    public final Object context;
    /**
     * In mode 0 this is the Intent whose data URI receives the export. In mode 1 it is the earlier
     * choice, restored on failure.
     */
    public final Object intent;
    /**
     * Starts true, and any failed step clears it.
     */
    public boolean success = true;

    //Battery menu: Export battery stats to a user-determined location
    public BatteryExportTask(final battery_prefs pref, final lib3c_ui_settings settings_ui, final lib3c_ui_settings ui, final Intent data) {
        super(settings_ui, R.string.text_processing, 0, true);

        this.mode = 0;
        owner = pref;
        // settings_ui only reaches super, while ui becomes the Context used for binding, the store
        // and the output.
        context = ui;
        intent = data;
    }

    //Settings: check that the data folder may change. owner is the settings listener, context the
    //chosen location, data the current folder and intent the location chosen before.
    public BatteryExportTask(final WatchAlarmManager listener, final lib3c_ui_settings settings_ui, final String message,
                             final String dataPath, final String choice, final String previousChoice) {
        super(settings_ui, message, 0, true, false);
        this.mode = 1;
        owner = listener;
        context = choice;
        data = dataPath;
        intent = previousChoice;
    }

    @Override
    public final void doInBackground() {
        if (this.mode != 0) {
            // An app in /data/app linked to a location inside the chosen folder blocks the change
            final ShellFile cmd = FileFactory.get("/data/app");
            final BackupEntry[] apks = cmd.listFiles();
            // A null listing leaves success true, so the change is allowed.
            if (apks != null) {
                for (final BackupEntry item : apks) {
                    final ShellFile apk = (ShellFile) item;
                    if (apk.isLink()) {
                        final String file_scr = apk.getLinkPath();
                        // The check runs only for links whose link path is outside /data. Because
                        // the target path is matched by string prefix, with data "/sdcard/x/" an
                        // existing target "/sdcard/x/a.apk" blocks the change.
                        if (!file_scr.startsWith("/data")) {
                            final BackupEntry file = apk.getLinkTarget();
                            if (file.getPath().startsWith((String) this.data) && file.exists()) {
                                this.success = false;
                                // The first blocking link is enough, so scanning stops there.
                                return;
                            }
                        }
                    }
                }
            }

            return;
        }

        // ask the battery service whether the extra readings are available
        final Context context1 = (lib3c_ui_settings) this.context;
        final Context app_context = context1.getApplicationContext();
        boolean bm_available = false;
        // If binding fails, bm_available stays false and the shorter line format is used.
        final BatteryServiceHolder bmsh = BatteryServiceHolder.bind(app_context);
        if (bmsh != null) {
            final BatteryService bm = bmsh.service;
            try {
                bm_available = bm != null && bm.isAvailable();
            } catch (RemoteException e) {
                Log.e("3c.app.bm", "Failed to get battery availability", e);
            }
            // The service is released right after the single availability query.
            BatteryServiceHolder.unbind(app_context, bmsh);
        }

        // export data to file
        final BatteryHistoryStore db = new BatteryHistoryStore(context1);
        BufferedWriter fos = null;
        try {
            final OutputStream fout = context1.getContentResolver().openOutputStream(((Intent) this.intent).getData());
            // This buffers 100 characters. The closing step in finally pushes out whatever is
            // left.
            fos = new BufferedWriter(new OutputStreamWriter(fout), 100);
            // Page size for each store query.
            int max = 500;
            long last_time = 0;
            for(;;) {
                // The first query passes last_time 0. Each later one passes the time taken from
                // the previous page.
                this.data = db.queryRecords(0, last_time, max, true, false);
                // An empty page ends the export. A store with no records gives an empty file that
                // still counts as a success.
                if (((ArrayList<?>) this.data).size() == 0)
                    break;
                // records are written from the last one to the first one of each page
                for (int i = ((ArrayList<?>) this.data).size() - 1; i >= 0 ; i--) {
                    final HistoryEntry record = (HistoryEntry) ((ArrayList<?>) this.data).get(i);
                    if (record != null) {
                        final String status;
                        // plugged 0 means unplugged. Wireless and USB get their own names, and any
                        // other value is written as "ac".
                        if (record.plugged == 0) status = "unplugged";
                        else if (record.plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) status = "wireless";
                        else if (record.plugged == BatteryManager.BATTERY_PLUGGED_USB) status = "usb";
                        else status = "ac";
                        // With the service available, three extra fields (extraLevel%,
                        // extraCurrent mA, extraRate %/h) follow rateHour. Otherwise the line goes
                        // straight from rateHour to temperature.
                        if (bm_available) {
                            fos.write(record.date.toLocaleString() + ": " +
                                    record.level + "%," +
                                    record.current + "mA," +
                                    record.rateHour + "%/h," +
                                    record.extraLevel + "%," +
                                    record.extraCurrent + "mA," +
                                    record.extraRate + "%/h," +
                                    record.temperature + "°C," +
                                    record.voltage + "mV," +
                                    status + "," +
                                    (record.screenOn ? "on" : "off") + "," +
                                    (record.restarted ? "restart" : (record.rebooted ? "reboot" : "")) +
                                    ("," + record.date.getTime()) +
                                    "\n");
                        } else {
                            fos.write(record.date.toLocaleString() + ": " +
                                    record.level + "%," +
                                    record.current + "mA," +
                                    record.rateHour + "%/h," +
                                    record.temperature + "°C," +
                                    record.voltage + "mV," +
                                    status + "," +
                                    (record.screenOn ? "on" : "off") + "," +
                                    (record.restarted ? "restart" : (record.rebooted ? "reboot" : "")) +
                                    ("," + record.date.getTime()) +
                                    "\n");
                        }
                    }
                }
                // Element 0 was written last. Its time becomes the bound for the next page.
                last_time = ((ArrayList<HistoryEntry>) this.data).get(0).date.getTime();
            }
        } catch (final Exception e) {
            // something wrong happened
            Log.e("3c.app.bm", "Failed to export battery data", e);
            // Any exception, including one from opening the URI, marks the export as failed.
            success = false;
        } finally {
            // Closing flushes the buffered text. A failure to close marks the export as failed.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.e("3c.app.bm", "Failed to close battery export", e);
                success = false;
            }
        }

        // close database
        db.close();
    }

    @Override
    public final void onPostExecute(final Object result) {
        switch (this.mode) {
            case 0: {
                // Progress is hidden before the dialog or toast appears.
                super.hideProgress();

                final lib3c_ui_settings app_ui = (lib3c_ui_settings) this.context;
                if (this.success) {
                    // The display name of the target URI is used both in the message and in
                    // SavedFileAction.
                    final String filename = UriHelper.getName(app_ui, ((Intent) this.intent).getData());
                    final String message = ((battery_prefs) this.owner).getString(R.string.text_battery_history_saved) + " " + filename;
                    final PermissionDialog dialog = new PermissionDialog(app_ui, message, new SavedFileAction(app_ui, filename, 0));
                    // the negative button is labelled "OK"
                    dialog.alertDialog.getButton(-2).setText(android.R.string.ok);
                    dialog.show();
                } else {
                    ToastUtils.show(app_ui, R.string.text_op_failed);
                }
                break;
            }
            // Handles mode 1.
            default: {
                super.hideProgress();

                final WatchAlarmManager self = (WatchAlarmManager) this.owner;
                final String pkg = (String) this.context;
                final lib3c_ui_settings context = (lib3c_ui_settings) self.context;
                if (this.success) {
                    // Choice "0" puts the data under the storage root at /Android/data/<package>/.
                    if (pkg.equals("0")) {
                        AppPaths.setDataFolder(ShareStorage.getStorageRoot(context) + "/Android/data/" + context.getPackageName() + "/");
                    } else if (pkg.equals("1")) {
                        // Choice "1" maps a package name that starts with one of five listed
                        // prefixes to a short folder name, and any other to "at". The folder
                        // becomes <storage root>/<short>/.
                        String packageName = context.getPackageName();
                        if (packageName.startsWith("ccc71.bmw"))
                            packageName = "bmw";
                        else if (packageName.startsWith("ccc71.pmw"))
                            packageName = "pmw";
                        else if (packageName.startsWith("ccc71.cpu"))
                            packageName = "cpu";
                        else if (packageName.startsWith("ccc71.mtw"))
                            packageName = "mtw";
                        else if (packageName.startsWith("ccc71.tm"))
                            packageName = "tm";
                        else
                            packageName = "at";
                        AppPaths.setDataFolder(ShareStorage.getStorageRoot(context) + '/' + packageName + '/');
                    } else {
                        // Ask for the folder
                        final RouteTarget pathChooser = new RouteTarget(context, ((lib3c_general_fragment) self.store).getString(R.string.text_select_path), (String) this.data, true, new PathSelectedListener(this));
                        pathChooser.optionEnabled = true;
                        if (pathChooser.optionView != null)
                            pathChooser.optionView.setVisibility(View.VISIBLE);
                        pathChooser.show();
                        break;
                    }

                    // Once choice 0 or 1 is applied, the new folder is compared with the old one
                    // in data. If they differ, a dialog offers to move the data with
                    // MoveDataAction.
                    final ShellFile app_data_folder = FileFactory.get(AppPaths.getDataFolder(context));
                    final ShellFile old_data_folder = FileFactory.get((String) this.data);
                    if (!old_data_folder.isSameAs(app_data_folder)) {
                        new PermissionDialog(context, 67, context.getString(R.string.yes_no_move_app_data), new MoveDataAction(context, old_data_folder, app_data_folder, 0), true, false);
                    }
                } else {
                    // On failure the previous choice is saved again and shown in the
                    // ListPreference. A dialog then shows the yes_no_app_data_linked text.
                    AppPaths.saveDataFolder(context, (String) this.intent);

                    final ListPreference listPref = (ListPreference) self.value;
                    listPref.setValue((String) this.intent);

                    new PermissionDialog(context, 41, context.getString(R.string.yes_no_app_data_linked), new PrefChangeHandler(context, 8), false, false);
                }
                break;
            }
        }
    }

    //Preferences: change the location of the App Data Folder and propose to move files
    public BatteryExportTask(final WatchAlarmManager _manager, final Object _oldPath, final String _title, final String _newPath, final String _packageName, final String _error) {
        super(_oldPath, _title, R.drawable.clear, true, true);

        // This also runs mode 1. _newPath becomes the folder prefix checked and compared,
        // _packageName the choice matched against "0"/"1", and _error the value restored on
        // failure.
        this.mode = 1;
        owner = _manager;
        data = _newPath;
        context = _packageName;
        intent = _error;
    }
}
