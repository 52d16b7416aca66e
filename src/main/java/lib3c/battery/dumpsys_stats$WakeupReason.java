package lib3c.battery;

import androidx.annotation.Keep;

/**
 * One "Wakeup reason" line of a battery dump; count is null when the dump gives none.
 */
@Keep
public class dumpsys_stats$WakeupReason {
    public String reason;
    public String name;
    public long minutes;
    public long seconds;
    public long millis;
    public Integer count;
}
