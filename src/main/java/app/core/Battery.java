package app.core;

import java.util.Date;

/**
 * A battery of the batteries table (capacities, calibration, usage totals) with the figures the
 * batteries tab and the cycle summary work out for it.
 */
public class Battery {
    // batteries table
    public int id;
    public String name;
    public int originalMah;
    public int minPercent, maxPercent, minPercent2, maxPercent2;
    public int minVoltage, maxVoltage, minVoltageRef, maxVoltageRef;
    // measured: the measured capacity (measured_mAh); capacity: the capacity in use (in_use_mAh)
    public int measured, capacity, measuredMah2, inUseMah2;
    public int aging;
    public int color;
    public int precision;
    public BatteryEstimate estimate;
    public Date useStart, lastUseStart, lastUseEnd;
    public int chgOff, chgOn, disOff, disOn;
    public int chgOff2, chgOn2, disOff2, disOn2;
    public long totalPercent, totalMah, totalCycles;

    // usage since unplugged
    public int updateCount;
    public long totalLevel;
    public long totalCharge;
    public int level;

    // cycle summary
    public int chargeCount;
    public long chargedPercent;
    public long chargedMah;
    public BatteryEstimate estimation;
    public Date statsDate, resetDate, lastResetDate;
    public int percentMv;
    public int minMv, maxMv;
    public int averageCharge, averageChargeAlt, averageDischarge, averageDischargeAlt;
    public int bootAverageCharge, bootAverageChargeAlt, bootAverageDischarge, bootAverageDischargeAlt;
    public int score;
    public int minLevel, maxLevel, minLevel2, maxLevel2;

    // status tab
    public int fullCapacity;

    // edit state of the battery dialog
    public long raw, snapshot;
    public long timestamp;

    // profile fields of the remote service's battery rows (capacity applied on a switch, type, usage
    // figures); the batteries table has no columns for them, so they last as long as the object
    public int realCapacity, type, kernel, user, start, end, endBase, discharge, dischargeBase, screenOn, screenOff, wifi;
    public long chargeTime, dischargeTime, totalTime;
}
