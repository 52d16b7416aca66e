package app.core;

/**
 * The user and system CPU times (ms) read from a "Total cpu time" line.
 */
public final class CpuTimes {
    public final long userMs;
    public final long systemMs;

    public CpuTimes(long userMs, long systemMs) {
        this.userMs = userMs;
        this.systemMs = systemMs;
    }
}
