/*
 * Holds one battery estimate and converts it to and from an underscore-separated string. The
 * estimate is a level, a cycle count, a timestamp and the intercept, slope, variance and error
 * values, plus the learned rates and the current run. The String constructor accepts two layouts.
 * In the eight-field layout, the first two fields form a formatted date stamp. The short layout
 * starts with epoch milliseconds and may carry the rates and the run from field 7 onward. toString
 * writes only the short layout, and equals compares only the seven core values.
 */
package app.core;

import android.util.Log;

import java.text.ParseException;
import java.util.Date;

public final class BatteryEstimate {
    public int cycles;
    public float error;
    public int level;
    public float slope;
    public float intercept;
    public float variance;
    public long timestamp;
    // charge and discharge rates (%/h) by plug type, and the current run: plug state, start, last sample
    public float acRate, usbRate, wirelessRate, dischargeRate;
    /**
     * Only plugged is stored in the string form, so plugState is zero after parsing.
     */
    public int plugged, plugState;
    /**
     * Only startTime is stored in the string form, so lastTime is zero after parsing, and
     * lastLevel is likewise never read back.
     */
    public long startTime, lastTime;
    public int startLevel, lastLevel;

    public BatteryEstimate() {
        this.timestamp = 0L;
        this.level = 0;
        this.cycles = 0;
        this.slope = 0.0f;
        this.intercept = 0.0f;
        this.error = 0.0f;
        this.variance = 0.0f;
    }

    /**
     * A null or empty string, or one with fewer than six fields, leaves every field at zero.
     */
    public BatteryEstimate(String str) {
        this.timestamp = 0L;
        this.level = 0;
        this.cycles = 0;
        this.slope = 0.0f;
        this.intercept = 0.0f;
        this.error = 0.0f;
        this.variance = 0.0f;
        if (str == null || str.length() == 0) {
            return;
        }
        // 8 fields means fields 0 and 1 together form a date stamp split by its own underscore.
        // Otherwise field 0 is epoch milliseconds.
        String[] splitStringWithSeparator = str.split("_");
        // For example, "1000_50_1.0" splits into three fields and is ignored entirely.
        if (splitStringWithSeparator.length >= 6) {
            try {
                if (splitStringWithSeparator.length == 8) {
                    Date date;
                    try {
                        // The split removed the underscore inside the date stamp, so the two
                        // halves are rejoined before parsing; a bad stamp falls back to the
                        // current time.
                        date = FormatUtils.fileStampFormat.parse(splitStringWithSeparator[0] + "_" + splitStringWithSeparator[1]);
                    } catch (ParseException e) {
                        Log.w("3c.lib", "Failed to parse " + (splitStringWithSeparator[0] + "_" + splitStringWithSeparator[1]), e);
                        date = new Date();
                    }
                    this.timestamp = date.getTime();
                    try {
                        // A non-numeric level becomes -1 instead of aborting the whole parse.
                        this.level = Integer.parseInt(splitStringWithSeparator[2]);
                    } catch (NumberFormatException unused) {
                        this.level = -1;
                    }
                    this.intercept = Float.parseFloat(splitStringWithSeparator[3]);
                    this.slope = Float.parseFloat(splitStringWithSeparator[4]);
                    this.variance = Float.parseFloat(splitStringWithSeparator[5]);
                    this.cycles = Integer.parseInt(splitStringWithSeparator[6]);
                    this.error = Float.parseFloat(splitStringWithSeparator[7]);
                    return;
                }
                this.timestamp = StringUtils3.parseLong(splitStringWithSeparator[0], 0L);
                try {
                    this.level = Integer.parseInt(splitStringWithSeparator[1]);
                } catch (NumberFormatException unused2) {
                    this.level = -1;
                }
                this.intercept = Float.parseFloat(splitStringWithSeparator[2]);
                this.slope = Float.parseFloat(splitStringWithSeparator[3]);
                this.variance = Float.parseFloat(splitStringWithSeparator[4]);
                this.cycles = Integer.parseInt(splitStringWithSeparator[5]);
                // A six-field record has no error field, so error stays 0.
                if (splitStringWithSeparator.length > 6) {
                    this.error = Float.parseFloat(splitStringWithSeparator[6]);
                }
                // the learned rates and the current run follow
                if (splitStringWithSeparator.length >= 14) {
                    this.acRate = Float.parseFloat(splitStringWithSeparator[7]);
                    this.usbRate = Float.parseFloat(splitStringWithSeparator[8]);
                    this.wirelessRate = Float.parseFloat(splitStringWithSeparator[9]);
                    this.dischargeRate = Float.parseFloat(splitStringWithSeparator[10]);
                    this.plugged = Integer.parseInt(splitStringWithSeparator[11]);
                    this.startTime = Long.parseLong(splitStringWithSeparator[12]);
                    this.startLevel = Integer.parseInt(splitStringWithSeparator[13]);
                }
            } catch (Exception e) {
                Log.e("3c.app.battery", "Failed to read estimate data", e);
                this.timestamp = new Date().getTime();
            }
        }
    }

    /**
     * Rates, plug state and run fields are ignored, so two estimates that differ only in learned
     * rates compare equal.
     */
    public final boolean equals(Object obj) {
        if (!(obj instanceof BatteryEstimate)) {
            return false;
        }
        BatteryEstimate batteryEstimate = (BatteryEstimate) obj;
        return this.level == batteryEstimate.level && this.cycles == batteryEstimate.cycles && this.timestamp == batteryEstimate.timestamp && this.intercept == batteryEstimate.intercept && this.variance == batteryEstimate.variance && this.slope == batteryEstimate.slope && this.error == batteryEstimate.error;
    }

    public final String toString() {
        // The short layout, with the timestamp in milliseconds, so the String constructor reads it
        // back with error at index 6 and the learned rates and the current run after it.
        return this.timestamp + "_" + this.level + "_" + this.intercept + "_" + this.slope + "_" + this.variance + "_" + this.cycles + "_" + this.error
                + "_" + this.acRate + "_" + this.usbRate + "_" + this.wirelessRate + "_" + this.dischargeRate + "_" + this.plugged + "_" + this.startTime + "_" + this.startLevel;
    }
}
