package lib3c.battery;

import androidx.annotation.Keep;

/**
 * The CPU time (ms) of one process of an app, from its "Proc" block of a battery dump.
 */
@Keep
public class dumpsys_stats$ProcUsage {
    public String name;
    public long userTimeMs;
    public long kernelTimeMs;

    public dumpsys_stats$ProcUsage(String name) {
        this.name = name;
    }
}
