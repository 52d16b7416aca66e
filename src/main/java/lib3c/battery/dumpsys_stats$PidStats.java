package lib3c.battery;

import androidx.annotation.Keep;

/**
 * The wake time (ms) of one process id, from a "PID ... wake time" line of a battery dump.
 */
@Keep
public class dumpsys_stats$PidStats {
    public int pid;
    public long wakeTimeMs;

    public dumpsys_stats$PidStats(int pid, long wakeTimeMs) {
        this.pid = pid;
        this.wakeTimeMs = wakeTimeMs;
    }
}
