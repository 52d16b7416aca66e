/*
 * Shared base for readers that take the battery current from BatteryManager. Subclasses call
 * readCurrent or readAveragedCurrent, put the scaled value into at_mA_receiver.batteryCurrent, and
 * mostly follow with updateMa. Between calls, updateMa keeps calibration state in startCharge,
 * startTime and lastCharge. When initValue is positive, it derives ratio from how fast the charge
 * counter rises while charging. Both read helpers return 0 if no BatteryManager was obtained.
 */
package ccc71.at.receivers.phone.mA_readers;

import android.os.BatteryManager;
import android.os.SystemClock;
import android.util.Log;

import app.core.ListHelper;
import app.core.MeterReader;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

/**
 * Base for BatteryManager readers. updateMa multiplies at_mA_receiver.batteryCurrent by the rounded ratio.
 */
public abstract class at_reader_android_property_super_fast extends MeterReader {
    public final BatteryManager batteryManager;

    /**
     * The sign of initValue picks the mode. A positive value turns on charge-counter calibration,
     * while any other value keeps ratio fixed at its magnitude.
     */
    public float initValue = 1.0f;
    /**
     * ratio is rounded before use, so 1.4 applies as 1 and 1.5 applies as 2.
     */
    public float ratio = 1.0f;
    /**
     * startCharge and startTime mark the first counter change of a calibration run; zero means no
     * run has started.
     */
    public long startCharge;
    public long startTime;
    /**
     * Previous charge counter value; 0 means none has been taken since the last reset.
     */
    public long lastCharge;

    /**
     * Counter 3 gives initValue 3 and ratio 3 until calibration replaces it; -2 gives a fixed
     * ratio of 2.
     */
    public at_reader_android_property_super_fast(int counter, String path) {
        super(path);

        Log.w("3c.app.bm", "Update mA init counter " + counter);
        initValue = counter;
        if (initValue > 0) {
            ratio = initValue;
        } else {
            ratio = -initValue;
        }
        batteryManager = ListHelper.getBatteryManager();
    }

    /**
     * Other paths keep initValue 1, so calibration is on and starts from ratio 1. "L2" instead
     * sets a fixed ratio of 2 with calibration off.
     */
    public at_reader_android_property_super_fast(String path) {
        super(path);

        if ("L2".equals(path)) {
            initValue = -2.0f;
            ratio = 2.0f;
        }
        batteryManager = ListHelper.getBatteryManager();
    }

    @Override
    public final boolean isEstimated() {
        return false;
    }

    @Override
    public final boolean isCumulative() {
        return false;
    }

    /**
     * Expects batteryCurrent to be set already. It is multiplied only while plugged in, with a
     * positive value and voltage at or below 5500; otherwise it is left unchanged.
     */
    public final void updateMa() {
        // When at_battery_receiver.voltage is above 5500, readings pass through unchanged and the
        // calibration state is kept.
        if (at_battery_receiver.voltage > 5500) {
            return;
        } else if (at_mA_receiver.batteryCurrent <= 0 || at_battery_receiver.plugType == 0) {
            // The reset runs only once a run has started. While startTime is 0 it is skipped, so a
            // lastCharge primed by an earlier call survives.
            if (startTime != 0L) {
                // re-init everything when not charging or when the current is not positive
                Log.w("3c.app.bm", "Update mA re-init counter " + initValue);
                startCharge = lastCharge = 0L;
                startTime = 0L;
                if (initValue > 0) {
                    ratio = initValue;
                } else {
                    ratio = -initValue;
                }
            }
            return;
        }
        // The counter primes lastCharge on the first call, its next change starts a run, and later
        // changes recompute ratio.
        long nowCharge = batteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        if (initValue > 0)
        {
            if (lastCharge == 0L) {
                lastCharge = nowCharge;
            } else if (nowCharge != lastCharge) {
                long nowTime = SystemClock.elapsedRealtime();
                if (startCharge == 0L) {
                    Log.w("3c.app.bm", "Update mA start " + nowCharge + " / " + nowTime);
                    startCharge = nowCharge;
                    startTime = nowTime;
                } else if (nowCharge != startCharge) {
                    // E.g. delta 50000 over duration 180000 gives 3600*50000/180000 = 1000
                    // expected. With batteryCurrent 600, myRatio is about 1.67, which rounds to 2.
                    long delta = nowCharge - startCharge;
                    long duration = nowTime - startTime;

                    // compute consumption since we start computing
                    long expected = 3600L * delta / duration;

                    // and now the ratio expected / real
                    float myRatio = (float) expected / (float) at_mA_receiver.batteryCurrent;
                    Log.w("3c.app.bm", "Update mA expected " + expected + " (" + delta / 1000 + "," + duration / 1000 + ") ratio " + myRatio + " / " + nowCharge);

                    // clamp the ratio between 1 and 2
                    if (myRatio < 1.0f) {
                        myRatio = 1.0f;
                    } else if (myRatio > 2.0f) {
                        myRatio = 2.0f;
                    }

                    if (myRatio < 5.0f) {
                        ratio = myRatio;
                    }
                }
                // lastCharge advances only when the counter has changed, so equal readings leave
                // the run untouched.
                lastCharge = nowCharge;
            }
        }

        // apply the ratio to the reading
        int correct = Math.round(ratio);
        // With no finished run, ratio still holds initValue's magnitude, so the default 1 leaves
        // the reading unchanged.
        at_mA_receiver.batteryCurrent *= correct;

        Log.w("3c.app.bm", "Update mA expected " + at_mA_receiver.batteryCurrent + " (" + ratio + ")");
    }

    /**
     * Averages CURRENT_NOW with the existing batteryCurrent, so cur 800 with batteryCurrent 400
     * returns 600. It falls back to CURRENT_AVERAGE when the instant value is unusable.
     */
    public final int readAveragedCurrent() {
        if (batteryManager == null)
            return 0;

        // first, try the instant current, averaged with the last reading
        int cur = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        int avg = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
        // Integer.MIN_VALUE marks an unsupported property. A zero instant reading also defers to
        // the average, unless the average is unsupported too.
        if (cur == Integer.MIN_VALUE || (cur == 0 && avg != Integer.MIN_VALUE)) {
            // if not available, use the average current
            return avg;
        } else  {
            // Integer division truncates, so 801 and 400 give 600.
            return (cur + at_mA_receiver.batteryCurrent) / 2;
        }
    }

    /**
     * Prefers CURRENT_AVERAGE. CURRENT_NOW is returned only when the average is unsupported, or is
     * zero while the instant value exists. If both are unsupported, Integer.MIN_VALUE itself is
     * returned.
     */
    public final int readCurrent() {
        if (batteryManager == null)
            return 0;

        // first, try the average current
        int cur = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        int avg = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
        if (avg == Integer.MIN_VALUE || (avg == 0 && cur != Integer.MIN_VALUE)) {
            // if not available, use the instant current
            return cur;
        } else {
            return avg;
        }
    }
}
