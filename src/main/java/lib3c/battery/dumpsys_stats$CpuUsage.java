package lib3c.battery;

import androidx.annotation.Keep;

/**
 * The process-state and CPU times (ms) of one app in a battery dump.
 */
@Keep
public class dumpsys_stats$CpuUsage {
    public long backgroundMs;
    public long cachedMs;
    public long runningMs;
    public long foregroundServiceMs;
    public long foregroundServiceForMs;
    public long foregroundForMs;
    public long userTimeMs;
    public long systemTimeMs;
}
