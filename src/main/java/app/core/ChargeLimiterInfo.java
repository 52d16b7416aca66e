package app.core;

/**
 * A charge limiter as the settings name it ("className=args"): its class under
 * lib3c.app.battery_monitor.charge_limiters, the argument (the file path) for its constructor,
 * and, once built and found usable, the limiter with the label and value of its setting entry.
 */
public class ChargeLimiterInfo {
    public String className;
    public String args;
    public Class limiterClass;
    public ChargeLimiter limiter;
    public String label;
    public String value;
}
