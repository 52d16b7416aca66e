/*
 * Supplies app-specific hooks for settings: the string resource class, the settings activity and
 * header XML, a reset of the name cache database, and the files added to a support bundle.
 * addSupportFiles writes three text files through SupportEmailSender. They hold battery and power
 * profile details with the relevant sysfs files present, app monitoring settings, and up to 1000
 * history entries. The BatteryInfo loaded for the first file also decides the history line format,
 * so the sections run in that order.
 */
package lib3c.ui;

import android.content.ComponentName;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import app.core.BatteryInfo;
import app.core.BatteryUiUtils;
import app.core.BatteryUtils;
import app.core.BatteryHistoryStore;
import app.core.DisplayUtil;
import app.core.HistoryEntry;
import app.core.ListHelper;
import app.core.MaOverride;
import app.core.NameCache;
import app.core.PowerProfile;
import app.core.AppSettingsHooks;
import app.core.ProgressListener;
import app.core.SupportEmailSender;
import app.core.TaskBase;

import ccc71.bmw.R;
import ccc71.bmw.settings;

import java.io.BufferedOutputStream;
import java.io.File;
import java.util.ArrayList;

import lib3c.lib3c_root;
import lib3c.service.boot.lib3c_boot_receiver;

public class lib3c_app_settings implements AppSettingsHooks {
    public Class<?> getStringClass() {
        return R.string.class;
    }

    @Override
    public Class<?> getSettingsActivity() {
        return settings.class;
    }

    @Override
    public int getHeaderId() {
        return R.xml.at_hcs_headers;
    }

    @Override
    public void clearCache(Context ctxt) {
        // Rebuild the cache schema: each table is dropped first so the create statements, which
        // have no IF NOT EXISTS, cannot fail on an existing table.
        NameCache cache = new NameCache(ctxt, 0);
        cache.getDatabase().execSQL("drop table IF EXISTS backups;");
        cache.getDatabase().execSQL("drop table IF EXISTS names;");
        cache.getDatabase().execSQL("drop table IF EXISTS icons;");
        cache.getDatabase().execSQL("drop table IF EXISTS sizes;");
        cache.getDatabase().execSQL("create table names (package text primary key not null, name text not null);");
        cache.getDatabase().execSQL("create table backups (package text primary key not null, name text not null, version text not null, dest text, code integer, backup_size long, last_mod long, count integer);");
        cache.getDatabase().execSQL("create table icons (package text primary key not null, icon blob not null);");
        cache.getDatabase().execSQL("create table sizes (package text primary key not null, size1 long, size2 long, last_mod long);");
        // Besides the tables, the in-memory entries of this instance and the shared cache are
        // cleared, and the shared instance is set to null, so stale rows are not served from
        // memory.
        cache.entries.clear();
        if (NameCache.sharedCache != null) {
            NameCache.sharedCache.clear();
            NameCache.sharedCache = null;
        }
        cache.close();
    }

    @Override
    public void updateImportedSettings(Context ctxt, String widget_key, String key) {
    }

    @Override
    public void addSupportFiles(Context ctxt, SupportEmailSender support, String basename, ProgressListener progress) {
        // Any of the three streams may be null, in which case its section is skipped; progress
        // must be a TaskBase because it is cast without a check.
        BufferedOutputStream out = support.openOutputStream(basename+"/support/battery_info.txt");
        BufferedOutputStream extraOut = support.openOutputStream(basename+"/support/app_extra_info.txt");
        BufferedOutputStream historyOut = support.openOutputStream(basename+"/support/battery_history.txt");
        // Stays null when battery_info.txt cannot be opened, which makes the history below use the
        // shorter line format.
        BatteryInfo batteryInfo = null;
        if (out != null) {
            ((TaskBase)progress).updateProgress(70, "Adding battery data", 10);
            SupportEmailSender.writeString(out, "Battery information ("+Build.MODEL+" - "+Build.PRODUCT+" - "+Build.DEVICE+").\r\n\r\n");
            PowerProfile powerProfile = new PowerProfile(ctxt);
            String[] profileValues = powerProfile.powerKeys;
            batteryInfo = BatteryInfo.getBatteryInfo(ctxt);
            // Even when loading failed, the report goes on and writes whatever fields batteryInfo
            // holds.
            if (!batteryInfo.loaded) SupportEmailSender.writeString(out, "Failed loading battery data\r\n\r\n");
            // battery override
            MaOverride override = BatteryUtils.getMaOverride(ctxt);
            // Four header variants: override present or not, crossed with whether a serial number
            // is known; a missing serial prints as UNDEFINED.
            if (batteryInfo.serialNumber != null) {
                if (override != null)
                    SupportEmailSender.writeString(out, "Override settings: " + override.readerName + " / " + batteryInfo.serialNumber+"( "+override.readerArgs+" )\r\n");
                else SupportEmailSender.writeString(out, "Auto-discovery settings: " + batteryInfo.serialNumber + "( " + batteryInfo.batteryName + " )\r\n\r\n");
            } else {
                if (override != null)
                    SupportEmailSender.writeString(out, "Override settings: "+override.readerName+" / UNDEFINED( "+override.readerArgs+" )\r\n");
                else SupportEmailSender.writeString(out, "Auto-discovery settings: UNDEFINED()\r\n\r\n");
            }
            SupportEmailSender.writeString(out, "Battery capacity: "+batteryInfo.timeoutMs+", from kernel: "+batteryInfo.level+", from profile: "+powerProfile.getCapacity()+" (override: "+batteryInfo.plugged+")\r\n\r\n");
            // write out power profile
            int numSensors = profileValues.length;
            // One line per power profile key, with its value from getPowerValue.
            for (int i = 0; i < numSensors; i++) {
                SupportEmailSender.writeString(out, "Battery power " + profileValues[i] + " = " + powerProfile.getPowerValue(profileValues[i]) + "\r\n");
            }
            SupportEmailSender.writeString(out, "\r\nSecondary battery available: "+batteryInfo.technology+", online: "+batteryInfo.batteryPresent+", capacity: "+batteryInfo.capacityRaw+", percent: "+batteryInfo.voltageMv+" \r\n\r\n");
            try {
                // Anything thrown while getting or querying the BatteryManager is logged and noted
                // in the file instead of ending the report.
                final BatteryManager batteryManager = ListHelper.getBatteryManager();
                if (batteryManager != null) {
                    SupportEmailSender.writeString(out, "Lollipop mA snapshot: "+batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)+", average: "+batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE)+" \r\n\r\n");
                    SupportEmailSender.writeString(out, "Plugged: "+lib3c_root.getPluggedState(ctxt, -1)+" \r\n\r\n");
                }
            } catch (Exception e) {
                Log.e("3c.ui", "Cannot get Lollipop mA snapshot, no BatteryManager constructor or service", e);
                SupportEmailSender.writeString(out, "Cannot get Lollipop mA snapshot, no BatteryManager constructor\r\n\r\n");
            }

            // write out useful files we found on device
            String[] monitoring_values = ctxt.getResources().getStringArray(R.array.settings_mA_support_values);
            String[] monitoring_entries = ctxt.getResources().getStringArray(R.array.settings_mA_support_entries);

            // Values and entries are parallel resource arrays in which entry i labels value i, so
            // entries must be at least as long as values.
            int n = monitoring_values.length;
            SupportEmailSender.writeString(out, "Available files on device:\r\n");
            ArrayList<String> found = new ArrayList<>();
            ArrayList<String> foundPaths = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                // Only values that split into exactly two parts are used; for example, value
                // "x=/sys/f" with label "L" becomes "L - /sys/f(x)" when that file exists.
                String[] split = monitoring_values[i].split("=");
                // type=file
                if (split.length == 2) {
                    File f = new File(split[1]);
                    // foundPaths keeps each existing path listed once, even if several types point
                    // to it.
                    if (f.exists() && !foundPaths.contains(split[1])) {
                        foundPaths.add(split[1]);
                        found.add(monitoring_entries[i]+" - "+split[1]+"("+split[0]+")");
                    }
                }
            }
            n = found.size();
            for (int i = 0; i < n; i++) {
                SupportEmailSender.writeString(out, found.get(i)+"\r\n");
            }
            SupportEmailSender.writeString(out, "\r\n");

            // add all files of relevant directories
            ((TaskBase)progress).updateProgress(70, "Adding battery files", 15);
            File src1 = new File("/sys/class/power_supply");
            String[] ls = src1.list();
            // When the directory cannot be listed or is empty, only its battery subdirectory is
            // dumped.
            if (ls == null || ls.length == 0) {
                SupportEmailSender.writeDirectoryContents(out, "/sys/class/power_supply/battery");
            }
            else SupportEmailSender.writeDirectoryContents(out, "/sys/class/power_supply");
            try {
                // Close failures are ignored so the remaining files are still written.
                out.close();
            }
            catch (Exception e) {
            }
        }
        if (extraOut != null) {
            ((TaskBase)progress).updateProgress(70, "Adding monitoring data", 20);
            SupportEmailSender.writeString(extraOut, "Battery recording: "+DisplayUtil.isRecording(ctxt)+"\r\n");
            SupportEmailSender.writeString(extraOut, "mA monitoring: "+BatteryUiUtils.getMaMonitoringInterval(ctxt)+"\r\n");
            SupportEmailSender.writeString(extraOut, "% based on mV: "+BatteryUtils.isPercentMv(ctxt)+"\r\n");
            SupportEmailSender.writeString(extraOut, "Charger mA:"+BatteryUtils.getAcCharger(ctxt)+", mV:"+BatteryUtils.getAcChargerVolt(ctxt)+"\r\n");
            // Written as the raw PackageManager enabled-state integer of the boot receiver
            // component.
            int setting = ctxt.getPackageManager().getComponentEnabledSetting(new ComponentName(ctxt, lib3c_boot_receiver.class));
            SupportEmailSender.writeString(extraOut, "Boot service: "+setting+"\r\n");
            try {
                extraOut.close();
            }
            catch (Exception e) {
            }
        }
        if (historyOut != null) {
            ((TaskBase)progress).updateProgress(70, "Adding battery history", 55);
            ArrayList<HistoryEntry> data_list = BatteryHistoryStore.loadHistory(ctxt);
            // A null history writes no lines, but the stream is still closed.
            if (data_list != null) {
                final int max_events = 1000;
                final int data_size = data_list.size();
                // Example: 1500 entries give first_event 500, so indices 1499 down to 500 are
                // written, last index first; with 300 entries first_event is 0 and all 300 are
                // written.
                final int first_event = data_size - Math.min(data_size, max_events);
                for (int i=data_size-1; i >= first_event; i--) {
                    HistoryEntry he = data_list.get(i);
                    if (he != null) {
                        // The final column shows restart when he.restarted is set, otherwise
                        // reboot when he.rebooted is set, otherwise nothing.
                        boolean screenon = he.rebooted;
                        boolean enabled = he.restarted;
                        // With batteryInfo.technology true, three extra columns for the secondary
                        // level, current and rate follow the primary rate; plug type 0 prints
                        // unplugged, 1 prints ac, and any other value prints usb.
                        if (batteryInfo != null && batteryInfo.technology) {
                            SupportEmailSender.writeString(historyOut, he.timestamp.toLocaleString() + ": "+he.batteryLevel+"%,"+he.currentMa+"mA,"+he.rateHour+"%/h,"+he.secondaryLevel+"%,"+he.secondaryCurrentMa+"mA,"+he.secondaryRateHour+"%/h,"+he.temperature+"°C,"+he.voltageMv+"mV,"+(he.plugType == 0 ? "unplugged" : (he.plugType == 1 ? "ac" : "usb"))+","+(he.enabled ? "on" : "off")+","+(enabled ? "restart" : (screenon ? "reboot" : ""))+","+he.timestamp.getTime()+"\n");
                        } else SupportEmailSender.writeString(historyOut, he.timestamp.toLocaleString() + ": "+he.batteryLevel+"%,"+he.currentMa+"mA,"+he.rateHour+"%/h,"+he.temperature+"°C,"+he.voltageMv+"mV,"+(he.plugType == 0 ? "unplugged" : (he.plugType == 1 ? "ac" : "usb"))+","+(he.enabled ? "on" : "off")+","+(enabled ? "restart" : (screenon ? "reboot" : ""))+","+he.timestamp.getTime()+"\n");
                    }
                }
            }
            try {
                historyOut.close();
            }
            catch (Exception e) {
            }
        }
    }

    @Override
    public void exportWidgets(Context ctxt) {
    }
}
