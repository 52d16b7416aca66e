/*
 * Gathers battery figures under one name. accumulate folds each BatteryRecord into time-weighted
 * running averages and totals, compareTo orders stats by name, and toString prints the totals and
 * averages on one line.
 */
package app.core;

public final class PowerStat implements Comparable {
    public String name;
    public int count;

    /**
     * Not summed per record: accumulate resets it each time to the total of the four time
     * counters.
     */
    public long totalTime;
    /**
     * Sum of the totalTime of every record accumulated.
     */
    public long totalCharge;
    public long updateCount;
    public long onDuration;
    public long offDuration;
    public long onWeight;
    public long offWeight;

    public float avgDrainOnB;
    public float avgDrainOffB;
    public float avgDrainOnA;
    public float avgDrainOffA;
    public float avgOnB;
    public float avgOffB;
    public float avgOnA;
    public float avgOffA;

    public int index;
    public int level;
    public long lastSeen = -1;
    // the marker types a pair stat runs between, and its display flags
    public int startType, endType, flags;

    @Override
    public int compareTo(Object another) {
        // A null name sorts before any named stat, and any argument that is not a PowerStat makes
        // this one compare as greater.
        if (another instanceof PowerStat) {
            PowerStat stat = (PowerStat) another;
            if (name == null && stat.name == null)
                return 0;
            if (name == null)
                return -1;
            if (stat.name == null)
                return 1;
            return name.compareTo(stat.name);
        }
        return 1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Stat ");
        sb.append(name);
        sb.append(" (");
        sb.append(index);
        sb.append(" - ");
        sb.append(lastSeen);
        sb.append(") - ");
        MiscUtils.appendDuration(totalTime, sb, " - ");
        MiscUtils.appendDuration(totalCharge, sb, " / mA OFF ");
        sb.append(avgDrainOnA);
        sb.append(" - ");
        sb.append(avgDrainOnB);
        sb.append(" - ON ");
        sb.append(avgDrainOffA);
        sb.append(" - ");
        sb.append(avgDrainOffB);
        sb.append(" - OFF ");
        // The percentage averages are cast to long before formatting, so the fractional part of
        // each float is dropped.
        sb.append(FormatUtils.formatPercentHundredths((long) avgOffA));
        sb.append(" - ");
        sb.append(FormatUtils.formatPercentHundredths((long) avgOffB));
        sb.append(" - ON ");
        sb.append(FormatUtils.formatPercentHundredths((long) avgOnA));
        sb.append(" - ");
        sb.append(FormatUtils.formatPercentHundredths((long) avgOnB));
        return sb.toString();
    }

    public void accumulate(BatteryRecord record) {
        // Counted for every record, even one whose times are all zero.
        updateCount++;

        // Weighted running averages; positive samples count for the duration blocks
        if (onDuration + record.chgOffTime != 0) {
            // Blocks whose old and new times are both zero are skipped, which avoids division by
            // zero. Example: avgOffB 10 over onDuration 20, plus a sample of 40 over chgOffTime
            // 10, gives (200 + 400) / 30 = 20.
            if (record.chgOff > 0)
                avgOffB = (avgOffB * onDuration + record.chgOff * record.chgOffTime) / (onDuration + record.chgOffTime);
            if (record.chgMaOff > 0)
                avgDrainOnB = (avgDrainOnB * onDuration + record.chgMaOff * record.chgOffTime) / (onDuration + record.chgOffTime);
            // The time is added even when the sample was not positive, so it still weights the old
            // average in later updates.
            onDuration += record.chgOffTime;
        }
        // Same weighting as the block above, but with the chgOn sample and time.
        if (offDuration + record.chgOnTime != 0) {
            if (record.chgOn > 0)
                avgOnB = (avgOnB * offDuration + record.chgOn * record.chgOnTime) / (offDuration + record.chgOnTime);
            if (record.chgMaOn > 0)
                avgDrainOffB = (avgDrainOffB * offDuration + record.chgMaOn * record.chgOnTime) / (offDuration + record.chgOnTime);
            offDuration += record.chgOnTime;
        }

        // Weighted running averages; negative samples count for the weight blocks
        if (onWeight + record.disOffTime != 0) {
            if (record.disOff < 0)
                avgOffA = (avgOffA * onWeight + record.disOff * record.disOffTime) / (onWeight + record.disOffTime);
            if (record.disMaOff < 0)
                avgDrainOnA = (avgDrainOnA * onWeight + record.disMaOff * record.disOffTime) / (onWeight + record.disOffTime);
            onWeight += record.disOffTime;
        }
        if (offWeight + record.disOnTime != 0) {
            if (record.disOn < 0)
                avgOnA = (avgOnA * offWeight + record.disOn * record.disOnTime) / (offWeight + record.disOnTime);
            if (record.disMaOn < 0)
                avgDrainOffA = (avgDrainOffA * offWeight + record.disMaOn * record.disOnTime) / (offWeight + record.disOnTime);
            offWeight += record.disOnTime;
        }

        totalCharge += record.totalTime;

        // Recomputed in full on every call, so it always equals the sum of the four time counters.
        totalTime = (onWeight + offWeight + onDuration + offDuration);
    }
}
