package app.core;

import java.util.concurrent.TimeUnit;

/**
 * A duration unit of a graph axis.
 */
public final class TimeSpan {
    public final TimeUnit unit;

    public TimeSpan(TimeUnit unit) {
        this.unit = unit;
    }
}
