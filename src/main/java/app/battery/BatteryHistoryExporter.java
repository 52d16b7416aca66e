/*
 * Writes the stored battery history as text lines to the content URI in the intent, then reports
 * the result on screen. exportHistory first binds briefly to the battery service to read one
 * availability flag, which picks between two line formats. It then pages through the history
 * loader in batches of up to 500, feeding each batch's first record time back in as the bound for
 * the next query, until a query returns nothing. The shared success field starts true and is
 * cleared by any export or close failure; onPostExecute reads it to show either a confirmation
 * dialog or a failure toast.
 */
package app.battery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;
import android.widget.TextView;

import ccc71.bmw.R;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import lib3c.app.battery_monitor.prefs.battery_prefs;
import lib3c.ui.settings.lib3c_ui_settings;

public final class BatteryHistoryExporter extends BackgroundTask
{
    public static final int DEFAULT_FLAG = 0;
    private static final String TAG = "3c.app.bm";

    public final lib3c_ui_settings settings;
    public final Intent intent;
    public final BackupFile callback;
    /**
     * Only ever cleared, never set back to true, so one failure anywhere marks the whole export as
     * failed.
     */
    public boolean success = true;
    /**
     * Holds the most recent batch returned by the loader; each query replaces it.
     */
    public ArrayList<HistoryEntry> records;
    public final battery_prefs prefs;

    /**
     * The first settings argument goes only to the base task; caller is stored as settings and
     * supplies the context, content resolver and dialog owner used later.
     */
    public BatteryHistoryExporter(Intent intent, lib3c_ui_settings settings, battery_prefs prefs, ArchiveEntryBase reopen, lib3c_ui_settings caller)
    {
        super(settings, R.string.text_processing, DEFAULT_FLAG, true);
        this.prefs = prefs;
        this.settings = caller;
        this.intent = intent;
        callback = reopen;
    }

    @Override
    public final void exportHistory()
    {
        Intent intent = this.intent;
        Log.v(TAG, "Exporting battery history");

        Context context = settings.getApplicationContext();
        // Stays false if the service cannot be bound or the call throws, so the export then falls
        // back to the shorter line format.
        boolean availabilityInfo = false;
        BatteryServiceHolder service = BatteryServiceHolder.connect(context);
        if (service != null) {
            BatteryService batteryService = (BatteryService) service.service;
            try {
                availabilityInfo = batteryService.getBatteryAvailability();
            }
            catch (RemoteException e) {
                Log.e(TAG, "Failed to get battery availability", e);
            }
            // The service is released right after the single availability query and is not held
            // during the export.
            BatteryServiceHolder.disconnect(context, service);
        }
        
        // get battery history
        BatteryLoader battery = new BatteryLoader(settings);
        // Declared outside the try block so the finally block can close whatever was opened, even
        // if a later step failed.
        BufferedWriter resultBuffer = null;

        try
        {
            // Starts at 0 for the first query; after that it carries the time of the first record
            // of the previous batch.
            long oldest = 0;
            Log.v(TAG, "Opening output file " + intent.getDataString());
			OutputStream rawFormattedData = settings.getContentResolver().openOutputStream(intent.getData());
			OutputStreamWriter formattedData = new OutputStreamWriter(rawFormattedData);
			resultBuffer = new BufferedWriter(formattedData, 100);
            
            while (true) 
            {
                // query the next batch of history records
                records = battery.queryHistory(0, oldest, 500);
                Log.v(TAG, "Loaded battery history " + records.size() + " records");
                if (records.size() == 0)
                    break;
                
                // Walks each batch from its last index down to its first, so lines come out in the
                // reverse of the list order.
                for (int i = records.size() - 1; i >= 0; i--) 
                {
                    HistoryEntry record = records.get(i);
                    if (record == null)
                        continue;
                    String plug;
                    // Plug codes 0, 4 and 2 map to unplugged, wireless and usb; every other value,
                    // including 1, is written as ac.
                    if (record.plugType == 0)
                        plug = "unplugged";
                    else if (record.plugType == 4)
                        plug = "wireless";
                    else if (record.plugType == 2)
                        plug = "usb";
                    else
                        plug = "ac";
                    // With the flag false a line reads "<local time>:
                    // 80%,-350mA,-5.2%/h,31.5°C,4100mV,usb,on,,<epoch ms>"; the true branch adds
                    // the three extra level, current and rate columns after the first three.
                    // Restart wins over reboot, and an empty field means neither.
                    if (availabilityInfo)
                    	resultBuffer.write(
                            record.date.toLocaleString() + ": " +
                            record.level + "%," + record.current + "mA," + record.rate + "%/h," +
                            record.extraLevel + "%," + record.extraCurrent + "mA," + record.extraRate + "%/h," +
                            record.temperature + "°C," + record.voltage + "mV," + 
                            plug + "," + (record.screenOn ? "on" : "off") + "," +
                            (record.restarted ? "restart" : (record.rebooted ? "reboot" : "")) + "," +
                            record.date.getTime() + "\n");
                    else
                    	resultBuffer.write(
                            record.date.toLocaleString() + ": " +
                            record.level + "%," + record.current + "mA," + record.rate + "%/h," +
                            record.temperature + "°C," + record.voltage + "mV," + 
                            plug + "," + (record.screenOn ? "on" : "off") + "," +
                            (record.restarted ? "restart" : (record.rebooted ? "reboot" : "")) + "," +
                            record.date.getTime() + "\n");
                }
                
                // A batch that is not empty supplies the next query bound; only an empty batch
                // ends the loop.
                oldest = records.get(0).date.getTime();
            }
        }
        catch (Exception e) 
        {
            // Any failure, such as a URI that cannot be opened or a write error, stops the export;
            // lines already buffered are still written out when the writer is closed.
            Log.e(TAG, "Failed to export battery data", e);
            success = false;
        } 
        finally 
        {
            // Closing flushes the buffered text. A failure to close marks the export as failed.
            if (resultBuffer != null) 
            {
                try 
                {
                    resultBuffer.close();
                } 
                catch (IOException e) 
                {
                    Log.e(TAG, "Failed to close battery export", e);
                    success = false;
                }
            }
        }
        
        // close history loader
        battery.close();
    }

    @Override
    public final void onPostExecute(Void result) 
    {
        super.onPostExecute(result);
        
        // success reflects both the writing loop and the close in the finally block of
        // exportHistory.
        if (success) 
        {
            // The message is the saved-text string, a space, and the output URI.
            ConfirmDialog dialog = new ConfirmDialog(settings,
                    prefs.getString(R.string.text_battery_history_saved) + " " + intent.getDataString(),
                    new ConfirmListener(8, settings, callback));
            
            // update button label
            TextView confirm = ((TextView)dialog.alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE));
            // The negative button is relabelled OK, so it acts as a plain dismiss.
            confirm.setText(android.R.string.ok);
            
            dialog.setExtraButton(R.string.activity_explorer);
        } 
        else 
        {
            ToastUtils.showToast(settings, R.string.text_op_failed);
        }
    }
}
