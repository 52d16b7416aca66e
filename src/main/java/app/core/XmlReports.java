package app.core;

import android.content.Context;

/**
 * The values of this device that the community comparison sets beside the community's: measured
 * and rated capacity (mAh), precision (%), cycles, full charge times on AC and USB, the full
 * discharge time, and the full drain times with the screen on and off (seconds). A value that is
 * not known is left out.
 */
public final class XmlReports {

    /**
     * The values of the battery in use. The device name, battery model, SDK and flags name the
     * device the values belong to; the comparison itself is chosen by model key.
     */
    public static CommunityResults buildRequestInfo(Context context, String deviceName, Battery battery, String model, int capacity, int sdk, int flags) {
        CommunityResults results = new CommunityResults();
        add(results, "meas", battery.measured);
        add(results, "orig", capacity);
        add(results, "prec", battery.precision);
        add(results, "cyc", battery.totalCycles);
        BatteryEstimate estimate = battery.estimate;
        if (estimate != null) {
            // rates in % per hour: a full charge or discharge takes 100 * 3600 / rate seconds
            add(results, "ac", secondsFor(estimate.acRate));
            add(results, "usb", secondsFor(estimate.usbRate));
            add(results, "dis", secondsFor(estimate.dischargeRate));
        }
        // drain rates in % per hour x100 (negative while discharging)
        add(results, "son", secondsFor(Math.abs(battery.disOn) / 100f));
        add(results, "soff", secondsFor(Math.abs(battery.disOff) / 100f));
        return results;
    }

    static long secondsFor(float percentPerHour) {
        return percentPerHour > 0 ? (long) (100 * 3600 / percentPerHour) : 0;
    }

    static void add(CommunityResults results, String key, long value) {
        if (value > 0) {
            results.categories.add(new CategoryValue(key, value));
        }
    }
}
