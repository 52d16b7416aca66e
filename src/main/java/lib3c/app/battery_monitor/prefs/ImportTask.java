package lib3c.app.battery_monitor.prefs;

import android.annotation.SuppressLint;
import android.os.Environment;

import app.battery.BackgroundTask3;
import app.battery.Base64Util;
import common.BatteryHistory;
import app.battery.BatteryRecord;
import app.battery.ResourceIds2;
import app.battery.ToastHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import lib3c.services.lib3c_ui_receiver;

/**
 * Reads the exported history file back into the database, replacing stored records in the file's
 * time span.
 */
public class ImportTask extends BackgroundTask3 {
    public boolean success = true;
    private final ImportClickListener listener;

    public ImportTask(ImportClickListener importClickListener, Object callback, int textProcessing, int iconAnimation, boolean decoration, boolean indeterminate) {
        super(callback, textProcessing, iconAnimation, decoration, indeterminate);
        listener = importClickListener;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onComplete((Void) result);
        if (!listener.activity.isFinishing())
            ToastHelper.show(listener.activity, success ? ResourceIds2.text_op_success : ResourceIds2.text_op_failed, false);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void doInBackground() {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(new File(Environment.getExternalStorageDirectory().getPath() + "/bmw_history.txt")), 100);

            ArrayList<BatteryRecord> records = new ArrayList<>();

            long min_time = Long.MAX_VALUE;
            long max_time = Long.MIN_VALUE;

            String data;
            while ((data = in.readLine()) != null) {
                // The date text can contain colons, so the last colon marks the ": " separator; +2
                // skips the colon and the space.
                String date = data.substring(0, data.lastIndexOf(':'));
                data = data.substring(data.lastIndexOf(':') + 2);
                String[] split = data.split(",");
                // Unit suffixes are cut by length: one character for "%", two for "mA", "°C" and
                // "mV". For example, "85%" gives 85 and "-320mA" gives -320.
                int level = Integer.parseInt(split[0].substring(0, split[0].length() - 1));
                int current = Integer.parseInt(split[1].substring(0, split[1].length() - 2));
                int max_level = 0, max_current = 0;
                int offset = 0;
                // Extended lines carry three more fields
                if (split[3].endsWith("%")) {
                    max_level = Integer.parseInt(split[3].substring(0, split[3].length() - 1));
                    max_current = Integer.parseInt(split[4].substring(0, split[4].length() - 2));
                    offset = 3;
                }
                float temperature = Float.parseFloat(split[3 + offset].substring(0, split[3 + offset].length() - 2));
                int voltage = Integer.parseInt(split[4 + offset].substring(0, split[4 + offset].length() - 2));
                // 1, 2 and 4 match BatteryManager's AC, USB and wireless codes. "unplugged" and
                // any unknown text stay 0.
                int plugType = 0;
                switch (split[5 + offset]) {
                    case "ac":
                        plugType = 1;
                        break;
                    case "usb":
                        plugType = 2;
                        break;
                    case "wireless":
                        plugType = 4;
                        break;
                }
                boolean screen_on = split[6 + offset].equals("on");
                // Older lines may stop after the screen field; an absent or empty action means
                // neither restart nor reboot.
                boolean restart = split.length > 7 + offset && split[7 + offset].equals("restart");
                boolean reboot = split.length > 7 + offset && split[7 + offset].equals("reboot");
                // id of the record if supported
                long id = 0;
                if (split.length > 8 + offset)
                    id = Long.parseLong(split[8 + offset]);
                // These bounds are taken before the date fallback, so a line without the millis
                // field contributes 0.
                if (id < min_time) min_time = id;
                if (id > max_time) max_time = id;
                if (id == 0)
                    id = Date.parse(date);
                // 2 = reboot, 1 = restart, 0 = none
                records.add(0, new BatteryRecord(id, level, voltage,
                        temperature, current, (byte) plugType, screen_on, max_level, max_current, reboot ? 2 : restart ? 1 : 0));
            }

            final BatteryHistory helper = new BatteryHistory(listener.activity);
            // Deletion happens only after every line has parsed. A malformed line aborts the
            // import before any stored history is touched.
            helper.deleteRange(min_time, max_time);
            for (int i = 0; i < records.size(); ++i) {
                BatteryRecord line = records.get(i);
                helper.insertState(
                        line.time,
                        line.level,
                        line.voltage,
                        (int) (line.temperature * 10.0f),
                        line.current,
                        line.plugged,
                        line.screenOn,
                        line.secondLevel,
                        line.secondCurrent,
                        line.rebooted ? 2 : line.restarted ? 1 : 0);
            }

            // Broadcast refresh
            lib3c_ui_receiver.broadcastAction(listener.activity, "ccc71.at.refresh.battery");

            helper.close();
        } catch (FileNotFoundException e) {
            // Ignore
        } catch (Exception e) {
            Base64Util.logMessage("failed to load battery history");
            Base64Util.logError(e, true);
            success = false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }
}
