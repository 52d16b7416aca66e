/*
 * Runs one of two background jobs, chosen by `kind` in the constructor. Kind 1 scans /data/app for
 * app links that point into the current data path before that path changes. `KIND_IMPORT` parses a
 * text battery history from a content URI and replaces the same time range in
 * `BatteryHistoryStore`. `runInBackground` only clears `success`; `onPostExecute` reads it to
 * apply or revert the new data path, or to toast the import result. The Object fields hold
 * different things per kind and are cast back in each branch.
 */
package app.battery;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.preference.ListPreference;

import ccc71.bmw.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib3c.app.battery_monitor.prefs.battery_prefs;
import lib3c.services.lib3c_ui_receiver;
import lib3c.ui.settings.lib3c_ui_settings;

public final class AppDataTask extends ProgressTask {

    /**
     * Selects the import branches; the settings constructor sets kind 1, which falls to both
     * `default` branches.
     */
    public static final int KIND_IMPORT = 0;

    public final int kind;
    /**
     * `AppDataSettings` for kind 1 and `battery_prefs` for the import; only kind 1 casts it back.
     */
    public final Object prefs;
    /**
     * Kind 1: the current data path used as the scan prefix. Import: the history file, used here
     * only in a log line.
     */
    public final Object target;
    /**
     * Kind 1: the chosen option value ("0", "1" or a custom value). Import: the Intent whose data
     * URI is read.
     */
    public final Object source;
    /**
     * Kind 1: the previous option value, restored on failure. Import: the settings activity used
     * for the content resolver, the store and the toast.
     */
    public final Object extra;
    /**
     * Starts true, and each branch only sets it false, so it reports whether a failure was seen.
     */
    public boolean success = true;

    /**
     * Task to move app data.
     *
     * @param prefs    the data path settings
     * @param activity the settings activity
     * @param msg      the progress message
     * @param path     the current data path
     * @param linkdst  the selected data path option
     * @param linksrc  the previous option value
     */
    public AppDataTask(AppDataSettings prefs, lib3c_ui_settings activity, String msg, String path, String linkdst, String linksrc) {
        super(activity, msg, R.drawable.clear, true, true);
        kind = 1;
        this.prefs = prefs;
        target = path;
        source = linkdst;
        extra = linksrc;
    }

    public AppDataTask(Intent intent, lib3c_ui_settings fragment, battery_prefs prefs, BackupFile histFile, lib3c_ui_settings activity) {
        super(fragment, R.string.text_processing, 0, true);
        kind = KIND_IMPORT;
        this.prefs = prefs;
        target = histFile;
        source = intent;
        extra = activity;
    }

    @Override
    public final void runInBackground() {
        switch (kind) {
            default:
                // A null listing skips the scan and leaves `success` true, so the path change goes
                // ahead.
                final FileItem[] files = GraphColors.getFile("/data/app").listEntries();
                if (files != null) {
                    for (FileItem item : files) {
                        BackupFile file = (BackupFile) item;
                        // only links pointing outside /data
                        if (file.isSymbolicLink() && !file.getLinkPath().startsWith("/data")) {
                            FileItem linked = file.getLinkTarget();
                            String path = linked.getPath();
                            // A prefix match stops at the first existing target, so the move is
                            // refused. Example: target "/sdcard/x/" and a link resolving to
                            // "/sdcard/x/app.apk".
                            if (path.startsWith((String) target) && linked.exists()) {
                                Log.w("3c.ui", "Linked app " + path + " in data path " + target);
                                success = false;
                                return;
                            }
                        }
                    }
                }
                return;
            case KIND_IMPORT: {
                Intent intent = (Intent) source;
                FileItem histFile = (FileItem) target;
                lib3c_ui_settings activity = (lib3c_ui_settings) extra;
                Log.v("3c.app.bm", "Importing battery history");

                BufferedReader br = null;
                try {
                    Log.v("3c.app.bm", "Opening input file " + histFile.getPath() + " vs " + intent.getData().toString());
                    InputStream is = activity.getContentResolver().openInputStream(intent.getData());
                    // The second argument is the reader's buffer size in characters.
                    br = new BufferedReader(new InputStreamReader(is), 100);
                    Log.v("3c.app.bm", "Writing data");
                    String line;
                    String[] linesplit;
                    String par;
                    List<HistoryEntry> list = new ArrayList<>();
                    // Sentinels, so the first parsed line sets both ends of the range.
                    long startDate = Long.MAX_VALUE;
                    long endDate = Long.MIN_VALUE;
                    while ((line = br.readLine()) != null) {
                        // The date text is everything before the last colon. The fields start two
                        // characters later, past the colon and one space, as in "<date>:
                        // 85%,-250mA,…".
                        String date = line.substring(0, line.lastIndexOf(':'));
                        linesplit = line.substring(line.lastIndexOf(':') + 2).split(",");
                        par = linesplit[0];
                        // Drops the trailing "%": "85%" gives 85. A malformed or short line throws
                        // here or below, and the outer catch marks the import failed before
                        // anything is deleted.
                        int level = Integer.parseInt(par.substring(0, par.length() - 1));
                        par = linesplit[1];
                        // Drops a two-character unit suffix: "-250mA" gives -250.
                        int current = Integer.parseInt(par.substring(0, par.length() - 2));
                        int secondLevel;
                        int secondCurrent;
                        int idx;
                        // If field 3 ends with "%", fields 3 and 4 hold a second level and
                        // current, and `idx` 3 shifts every later field by three. Otherwise both
                        // second values are 0.
                        if (linesplit[3].endsWith("%")) {
                            par = linesplit[3];
                            secondLevel = Integer.parseInt(par.substring(0, par.length() - 1));
                            par = linesplit[4];
                            secondCurrent = Integer.parseInt(par.substring(0, par.length() - 2));
                            idx = 3;
                        }
                        else {
                            idx = 0;
                            secondLevel = 0;
                            secondCurrent = 0;
                        }
                        par = linesplit[idx + 3];
                        // Temperature also drops a two-character suffix, and keeps its fraction as
                        // a float.
                        float temperature = Float.parseFloat(par.substring(0, par.length() - 2));
                        par = linesplit[idx + 4];
                        int voltage = Integer.parseInt(par.substring(0, par.length() - 2));
                        int plugged;
                        // Plug names map to 1, 2 and 4; any other text, including an empty field,
                        // gives 0.
                        switch (linesplit[idx + 5]) {
                            case "ac":
                                plugged = 1;
                                break;
                            case "usb":
                                plugged = 2;
                                break;
                            case "wireless":
                                plugged = 4;
                                break;
                            default:
                                plugged = 0;
                                break;
                        }
                        // Only the exact text "on" counts as the screen being on.
                        boolean screenOn = linesplit[idx + 6].equals("on");
                        // The optional field at `idx + 7` flags a restart or a reboot. `state`
                        // ranks reboot (2) over restart (1) over neither (0).
                        boolean restarted = linesplit.length > idx + 7 && linesplit[idx + 7].equals("restart");
                        boolean rebooted = linesplit.length > idx + 7 && linesplit[idx + 7].equals("reboot");
                        int state = rebooted ? 2 : restarted ? 1 : 0;

                        long time;
                        // An optional raw time sits at `idx + 8`; a missing field or 0 falls back
                        // to parsing the date text.
                        if (linesplit.length > idx + 8) {
                            time = Long.parseLong(linesplit[idx + 8]);
                        }
                        else {
                            time = 0L;
                        }
                        if (time == 0L)
                            time = Date.parse(date);
                        // The range is taken after that fallback, so a line without a raw time
                        // contributes its parsed date.
                        if (time < startDate)
                            startDate = time;
                        if (time > endDate)
                            endDate = time;

                        // Inserting at index 0 leaves the list in reverse file order; the store
                        // receives that order.
                        list.add(0, new HistoryEntry(time, level, voltage, temperature, current, (byte) plugged, screenOn, secondLevel, secondCurrent, state));
                    }
                    Log.v("3c.app.bm", "Done reading data, all ok, replace current history!");
                    // The store is opened only after every line has parsed, so a bad file leaves
                    // the existing history untouched.
                    BatteryHistoryStore db = new BatteryHistoryStore(activity);
                    // now delete range and add those
                    db.deleteRange(startDate, endDate);
                    // Replaces the whole span from the earliest to the latest time. Temperature is
                    // stored in tenths: 31.5 becomes 315. The state value is rebuilt from the
                    // entry's reboot and restart flags. An empty file passes `Long.MAX_VALUE` to
                    // `Long.MIN_VALUE` and inserts nothing.
                    for (int k = 0, j = list.size(); k < j; k++) {
                        HistoryEntry history = list.get(k);
                        db.insertRecord(history.time, history.level, history.current, (int) (history.temperature * 10.0F), history.voltage, history.plugged, history.screenOn, history.secondLevel, history.secondCurrent, history.rebooted ? 2 : history.restarted ? 1 : 0);
                    }
                    // Listeners are told to refresh after all rows are inserted; the store closes
                    // afterwards.
                    lib3c_ui_receiver.broadcast(activity, "ccc71.at.refresh.battery");
                    db.close();
                } catch (FileNotFoundException e) {
                    Log.w("3c.app.bm", "Cannot load history file", e);
                    success = false;
                } catch (Exception e) {
                    HistoryConsumer.logMessage("failed to load battery history");
                    HistoryConsumer.logException(true, e);
                    success = false;
                }
                finally {
                    // The reader is closed on every path, and a close error is swallowed so it
                    // cannot change `success`.
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            /* ignore */
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Callback when background task in finished
     */
    @Override
    public final void onPostExecute(Void result) {
        switch (kind) {
            default:
                // Each branch calls the superclass first, before any dialogs or toasts.
                super.onPostExecute(result);
                AppDataSettings settings = (AppDataSettings) prefs;
                if (success) {
                    String linkdst = (String) source;
                    // Despite its name, `linksrc` here is the current data path (`target`); it is
                    // the folder the content would move from.
                    String linksrc = (String) target;
                    // "0" puts data under `<storage root>/Android/data/<package>/`.
                    if (linkdst.equals("0")) {
                        PrefsUtil.setDataPath(HistoryConsumer.getStorageRoot(settings.activity) + "/Android/data/" + settings.activity.getPackageName() + "/");
                    }
                    else if (!linkdst.equals("1")) {
                        // Any value other than "0" or "1" opens a folder picker at the current
                        // path and returns early, so the move check below is skipped on this path.
                        Log.d("3c.ui", "Custom directory ".concat(linkdst));
                        PathPickerDialog fc = new PathPickerDialog(settings.activity, settings.resources.getString(R.string.text_select_path), linksrc, true, new PathPickedListener(this));
                        fc.folderMode = true;
                        View show = fc.extraButton;
                        if (show != null) {
                            show.setVisibility(View.VISIBLE);
                        }
                        fc.show();
                        return;
                    }
                    else {
                        // "1" puts data in `<storage root>/<folder>/`, with the folder picked from
                        // the package-name prefix and "at" as the fallback.
                        String p = settings.activity.getPackageName();
                        String folder;
                        if (p.startsWith("ccc71.bmw")) folder = "bmw";
                        else if (p.startsWith("ccc71.pmw")) folder = "pmw";
                        else if (p.startsWith("ccc71.cpu")) folder = "cpu";
                        else if (p.startsWith("ccc71.mtw")) folder = "mtw";
                        else if (p.startsWith("ccc71.tm")) folder = "tm";
                        else folder = "at";
                        PrefsUtil.setDataPath(HistoryConsumer.getStorageRoot(settings.activity) + "/" + folder + "/");
                    }
                    // Reads the stored path back and offers to move the content only when the old
                    // and new folders differ.
                    String newPath = PrefsUtil.getDataPath(settings.activity);
                    BackupFile file = GraphColors.getFile(linksrc);
                    BackupFile dstfile = GraphColors.getFile(newPath);
                    if (!file.isSameAs(dstfile)) {
                        Log.d("3c.ui", "Moving content from " + file.getPath() + " to " + dstfile.getPath());
                        new ConfirmDialog(settings.activity, 67, R.string.yes_no_move_app_data, new MoveDataAction(settings.activity, file, dstfile, 0), true);
                    }
                    else {
                        Log.w("3c.ui", "Not moving content from " + file.getPath() + " to " + dstfile.getPath());
                    }
                }
                else {
                    // revert the change
                    PrefsUtil.storeDataPath(settings.activity, (String) extra);
                    ((ListPreference) settings.preference).setValue((String) extra);
                    new ConfirmDialog(settings.activity, 41, R.string.yes_no_app_data_linked, new SettingsAction(settings.activity, 6), false);
                }
                return;
            case KIND_IMPORT:
                super.onPostExecute(result);
                Activity activity = (lib3c_ui_settings) extra;
                // The toast is skipped when the activity is already finishing.
                if (!activity.isFinishing()) {
                    ToastUtils.show(activity, success ? R.string.text_op_success : R.string.text_op_failed);
                }
        }
    }


}
