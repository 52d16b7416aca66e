/*
 * Turns a DeviceProfile and a level into a DeviceReport by adding one keyed ReportEntry for each
 * known value. A value the profile does not know is left out rather than sent as zero. Only the
 * charge rate needs a live reading from DeviceProbe.
 */
package app.core;

import android.content.Context;
import android.os.BatteryManager;

/**
 * Builds the community report from the battery profile: cycle count, measured capacity, charge
 * left, level and the charge rate of the current charger (ac or usb).
 */
public final class ReportFactory {
    public static DeviceReport create(Context context, String label, DeviceProfile profile, int level, int rank, int sdk, int versionCode) {
        DeviceReport report = new DeviceReport(label, rank, sdk, versionCode);
        // A cycle count of 0 is still reported (>= 0), while capacity and charge counter must be
        // positive.
        if (profile.cycles >= 0) {
            report.entries.add(new ReportEntry("cyc", null, profile.cycles));
        }
        if (profile.capacityMah > 0) {
            report.entries.add(new ReportEntry("meas", null, profile.capacityMah));
        }
        if (profile.chargeCounterMah > 0) {
            report.entries.add(new ReportEntry("tmah", null, profile.chargeCounterMah));
        }
        if (level >= 0) {
            report.entries.add(new ReportEntry("tpct", null, level));
        }
        if (profile.plugged != 0) {
            // The absolute value ignores the sign of the current; a reading of 0 adds no entry.
            int currentMa = Math.abs(DeviceProbe.probe(context, profile).currentMa);
            if (currentMa > 0) {
                // Any plug type other than USB, wireless for example, is reported under "ac".
                String key = profile.plugged == BatteryManager.BATTERY_PLUGGED_USB ? "usb" : "ac";
                report.entries.add(new ReportEntry(key, null, currentMa));
            }
        }
        if (profile.technology != null) {
            report.entries.add(new ReportEntry("inuse", profile.technology, null));
        }
        return report;
    }
}
