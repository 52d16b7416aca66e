package lib3c.battery;

import androidx.annotation.Keep;

/**
 * One "Wake lock" line of a battery dump: its owner uid, name, held time, count and, when the
 * dump gives them, the max and actual times (ms).
 */
@Keep
public class dumpsys_stats$WakelockEntry {
    public boolean isKernel;
    public int uid;
    public String name;
    public long minutes;
    public long seconds;
    public long millis;
    public int count;
    public Long max;
    public Long actual;

    public long totalMs() {
        return minutes * 60000L + seconds * 1000L + millis;
    }
}
