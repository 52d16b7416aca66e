package app.core;

import android.content.Context;

/**
 * The figures of the battery in use that the calibration tab shows, worked out from its row of
 * the batteries table once its charge cycles are counted (FragmentTask 5).
 */
public class BatteryProfile {
    public String name;
    /** Voltage range seen over the cycles, saved as the calibration's limits on pause. */
    public int minMv, maxMv;
    /** The capacity the battery is rated for, in mAh. */
    public long referenceCapacity;
    /** Measured capacity as a percentage of the rated one. */
    public long healthPercent;
    /** Average capacity of the full enough charge cycles, in mAh. */
    public long measuredCapacity;
    public int averageCapacity;
    /** Average capacity of the second (dock) battery, 0 for none. */
    public int addedCapacity;
    public int cycleCount;

    public BatteryProfile(Context ctx, Battery battery, int cycles) {
        this.name = battery.name;
        // the range the count just stored (min_voltage/max_voltage); with no voltage in the
        // history, the range saved before
        this.minMv = battery.maxVoltage != 0 ? battery.minVoltage : BatteryStats.getMinMv(ctx);
        this.maxMv = battery.maxVoltage != 0 ? battery.maxVoltage : BatteryStats.getMaxMv(ctx);
        // The rated capacity is the one the battery was defined with, else the one in use.
        this.referenceCapacity = battery.originalMah > 0 ? battery.originalMah : battery.capacity;
        if (this.referenceCapacity <= 0) {
            this.referenceCapacity = battery.measured > 0 ? battery.measured : 1;
        }
        this.measuredCapacity = battery.measured;
        this.averageCapacity = battery.measured;
        this.addedCapacity = battery.measuredMah2;
        // Without a measure the battery counts as healthy.
        this.healthPercent = battery.measured > 0 ? 100L * battery.measured / this.referenceCapacity : 100;
        this.cycleCount = cycles;
    }
}
