package app.core;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;

import ccc71.bmw.R;
import lib3c.services.lib3c_ui_receiver;

/**
 * Reads a history file written by BatteryExportTask back into the history, replacing the
 * records stored in the file's time span. A malformed line stops the import before anything is
 * replaced.
 */
public final class BatteryImportTask extends Thread {
    private final Activity activity;
    private final Intent data;

    public BatteryImportTask(Activity activity, Intent data, Activity ui) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void run() {
        boolean success = true;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                activity.getContentResolver().openInputStream(data.getData())), 100)) {
            ArrayList<long[]> records = new ArrayList<>();
            long minTime = Long.MAX_VALUE;
            long maxTime = Long.MIN_VALUE;
            String line;
            while ((line = in.readLine()) != null) {
                // "<date>: 85%,-320mA,-12.5%/h[,50%,-100mA,-3%/h],30.5°C,4100mV,usb,on,restart,<ms>"
                String date = line.substring(0, line.lastIndexOf(':'));
                String[] split = line.substring(line.lastIndexOf(':') + 2).split(",");
                int level = Integer.parseInt(split[0].substring(0, split[0].length() - 1));
                int current = Integer.parseInt(split[1].substring(0, split[1].length() - 2));
                int level2 = 0, current2 = 0, offset = 0;
                if (split[3].endsWith("%")) {
                    level2 = Integer.parseInt(split[3].substring(0, split[3].length() - 1));
                    current2 = Integer.parseInt(split[4].substring(0, split[4].length() - 2));
                    offset = 3;
                }
                float temperature = Float.parseFloat(split[3 + offset].substring(0, split[3 + offset].length() - 2));
                int voltage = Integer.parseInt(split[4 + offset].substring(0, split[4 + offset].length() - 2));
                String plug = split[5 + offset];
                int plugType = plug.equals("ac") ? 1 : plug.equals("usb") ? 2 : plug.equals("wireless") ? 4 : 0;
                boolean screenOn = split[6 + offset].equals("on");
                String restart = split.length > 7 + offset ? split[7 + offset] : "";
                long time = split.length > 8 + offset ? Long.parseLong(split[8 + offset]) : Date.parse(date);
                if (time < minTime) minTime = time;
                if (time > maxTime) maxTime = time;
                records.add(new long[] { time, level, voltage, (long) (temperature * 10.0f), current, plugType,
                        screenOn ? 1 : 0, level2, current2, restart.equals("reboot") ? 1 : restart.equals("restart") ? -1 : 0 });
            }
            BatteryHistoryStore store = new BatteryHistoryStore(activity);
            if (!records.isEmpty()) store.deleteRange(minTime, maxTime);
            for (long[] r : records) {
                store.insertRecord(new Date(r[0]), (int) r[1], (int) r[2], (int) r[3], (int) r[4], (int) r[5],
                        r[6] == 1, (int) r[7], (int) r[8], (int) r[9]);
            }
            store.close();
            lib3c_ui_receiver.broadcastIfRegistered(activity, "ccc71.at.refresh.battery");
        } catch (Exception e) {
            Log.e("3c.app.bm", "Failed to import battery history", e);
            success = false;
        }
        final boolean ok = success;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing())
                    ToastUtils.showToast(activity, ok ? R.string.text_op_success : R.string.text_op_failed);
            }
        });
    }
}
