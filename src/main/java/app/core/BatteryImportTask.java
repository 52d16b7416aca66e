/*
 * Imports the battery history from the document the user picked. doInBackground reads it line by
 * line, turns each line into a HistoryEntry and tracks the earliest and latest timestamps. It then
 * deletes the stored records in that span and inserts the parsed ones. Last, it sends the battery
 * refresh broadcast. onPostExecute reads the success flag that doInBackground leaves behind and
 * shows the result toast.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import ccc71.bmw.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;

import lib3c.services.lib3c_ui_receiver;

/**
 * Reads the exported history file (the document the user picked) back into the database,
 * replacing stored records in the file's time span.
 */
public class BatteryImportTask extends TaskBase {
    /**
     * Stays true unless doInBackground catches an exception.
     */
    public boolean success = true;
    private final Activity activity;
    private final Intent data;

    public BatteryImportTask(Activity activity, Intent data, Activity ui) {
        super(ui, R.string.text_processing, 0, true);
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onPostExecute(Object result) {
        super.finishProgress();
        // The toast is skipped once the activity is finishing.
        if (!activity.isFinishing())
            ToastUtils.show(activity, success ? R.string.text_op_success : R.string.text_op_failed);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void doInBackground() {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(activity.getContentResolver().openInputStream(data.getData())), 100);

            ArrayList<HistoryEntry> records = new ArrayList<>();

            // Start at the opposite extremes, so the first record sets both bounds.
            long min_time = Long.MAX_VALUE;
            long max_time = Long.MIN_VALUE;

            String data;
            while ((data = in.readLine()) != null) {
                // The date is the text before the last colon. The values start two characters
                // after it, past the colon and a space.
                String date = data.substring(0, data.lastIndexOf(':'));
                data = data.substring(data.lastIndexOf(':') + 2);
                String[] split = data.split(",");
                // The level drops its one-character "%" suffix, so "85%" gives 85. The current
                // drops a two-character suffix, and field 2 is not read.
                int level = Integer.parseInt(split[0].substring(0, split[0].length() - 1));
                int current = Integer.parseInt(split[1].substring(0, split[1].length() - 2));
                int max_level = 0, max_current = 0;
                int offset = 0;
                // Extended lines carry three more fields
                if (split[3].endsWith("%")) {
                    // On an extended line, fields 3 and 4 carry the second level and current, and
                    // the later fields move up by three.
                    max_level = Integer.parseInt(split[3].substring(0, split[3].length() - 1));
                    max_current = Integer.parseInt(split[4].substring(0, split[4].length() - 2));
                    offset = 3;
                }
                float temperature = Float.parseFloat(split[3 + offset].substring(0, split[3 + offset].length() - 2));
                int voltage = Integer.parseInt(split[4 + offset].substring(0, split[4 + offset].length() - 2));
                int plugType = 0;
                // Any other plug text leaves 0.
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
                // The restart or reboot flag is optional, so it is false on lines that end before
                // that field.
                boolean restart = split.length > 7 + offset && split[7 + offset].equals("restart");
                boolean reboot = split.length > 7 + offset && split[7 + offset].equals("reboot");
                // id of the record if supported
                long id = 0;
                if (split.length > 8 + offset)
                    id = Long.parseLong(split[8 + offset]);
                // Without an id, the timestamp comes from the date text. Date.parse throws on text
                // it cannot read, and the general catch then fails the import.
                if (id == 0)
                    id = Date.parse(date);
                // These bounds are taken after the date fallback, so a line without the millis
                // field contributes its parsed date.
                if (id < min_time) min_time = id;
                if (id > max_time) max_time = id;
                // 1 = reboot, -1 = restart, 0 = none, as the history store keeps them
                records.add(0, new HistoryEntry(id, level, voltage,
                        temperature, current, (byte) plugType, screen_on, max_level, max_current, reboot ? 1 : restart ? -1 : 0));
            }

            final BatteryHistoryStore helper = new BatteryHistoryStore(activity);
            // Nothing is deleted until every line has parsed, so a bad line leaves the store
            // untouched.
            helper.deleteRange(min_time, max_time);
            // Records were inserted at index 0, so this loop runs in reverse file order.
            for (int i = 0; i < records.size(); ++i) {
                HistoryEntry line = records.get(i);
                helper.insertRecord(
                        line.date,
                        line.level,
                        line.voltage,
                        (int) (line.temperature * 10.0f),
                        line.current,
                        line.plugged,
                        line.screenOn,
                        line.secondaryLevel,
                        line.secondaryCurrentMa,
                        line.rebooted ? 1 : line.restarted ? -1 : 0);
            }

            // Broadcast refresh
            lib3c_ui_receiver.broadcastIfRegistered(activity, "ccc71.at.refresh.battery");

            helper.close();
        } catch (FileNotFoundException e) {
            // A missing document fails the import without logging.
            success = false;
        } catch (Exception e) {
            // A short line or a malformed number ends the whole import here.
            Log.e("3c.app.bm", "failed to load battery history", e);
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
