package app.core;

import java.util.Map;

/**
 * Upload schedule: the clock and the config of each event priority.
 */
public final class SchedulerConfig {
    public final Clock clock;
    public final Map configs;

    public SchedulerConfig(Clock clock, Map configs) {
        this.clock = clock;
        this.configs = configs;
    }
}
