package app.core;

/**
 * Orders stats by name with null names first. Any object that is not a PowerStat compares as
 * smaller than this one.
 */
public final class PowerStat implements Comparable {
    public String name;
    public int count;

    public long totalTime;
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

    @Override
    public int compareTo(Object another) {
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
        // The averages are cast to long before formatting, so any fraction is dropped.
        sb.append(FormatUtils.formatPercentHundredths((long) avgOffA));
        sb.append(" - ");
        sb.append(FormatUtils.formatPercentHundredths((long) avgOffB));
        sb.append(" - ON ");
        sb.append(FormatUtils.formatPercentHundredths((long) avgOnA));
        sb.append(" - ");
        sb.append(FormatUtils.formatPercentHundredths((long) avgOnB));
        return sb.toString();
    }

    /**
     * Merges one record into the running totals. Each average is weighted by its block's time:
     * avgOffB 10 over onDuration 100, merged with a record of 20 over 50, gives (1000 + 1000) /
     * 150, about 13.3.
     */
    public void accumulate(BatteryRecord record) {
        updateCount++;

        // Weighted running averages; positive samples count for the duration blocks
        if (onDuration + record.onDuration != 0) {
            // A non-positive sample leaves its average unchanged, yet the record's duration is
            // still added below.
            if (record.avgOffB > 0)
                avgOffB = (avgOffB * onDuration + record.avgOffB * record.onDuration) / (onDuration + record.onDuration);
            if (record.avgDrainOnB > 0)
                avgDrainOnB = (avgDrainOnB * onDuration + record.avgDrainOnB * record.onDuration) / (onDuration + record.onDuration);
            onDuration += record.onDuration;
        }
        if (offDuration + record.offDuration != 0) {
            if (record.avgOnB > 0)
                avgOnB = (avgOnB * offDuration + record.avgOnB * record.offDuration) / (offDuration + record.offDuration);
            if (record.avgDrainOffB > 0)
                avgDrainOffB = (avgDrainOffB * offDuration + record.avgDrainOffB * record.offDuration) / (offDuration + record.offDuration);
            offDuration += record.offDuration;
        }

        // Weighted running averages; negative samples count for the weight blocks
        if (onWeight + record.onWeight != 0) {
            if (record.avgOffA < 0)
                avgOffA = (avgOffA * onWeight + record.avgOffA * record.onWeight) / (onWeight + record.onWeight);
            if (record.avgDrainOnA < 0)
                avgDrainOnA = (avgDrainOnA * onWeight + record.avgDrainOnA * record.onWeight) / (onWeight + record.onWeight);
            // The weight is added whether or not either negative sample was merged.
            onWeight += record.onWeight;
        }
        if (offWeight + record.offWeight != 0) {
            if (record.avgOnA < 0)
                avgOnA = (avgOnA * offWeight + record.avgOnA * record.offWeight) / (offWeight + record.offWeight);
            if (record.avgDrainOffA < 0)
                avgDrainOffA = (avgDrainOffA * offWeight + record.avgDrainOffA * record.offWeight) / (offWeight + record.offWeight);
            offWeight += record.offWeight;
        }

        totalCharge += record.charge;

        // totalTime is recomputed rather than incremented: it is the sum of all four accumulated
        // durations and weights.
        totalTime = (onWeight + offWeight + onDuration + offDuration);
    }
}
