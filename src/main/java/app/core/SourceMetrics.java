package app.core;

import java.util.List;

/**
 * The dropped-event counts of one log source.
 */
public final class SourceMetrics {
    public final String logSource;
    public final List<DroppedCount> dropped;

    public SourceMetrics(String logSource, List<DroppedCount> dropped) {
        this.logSource = logSource;
        this.dropped = dropped;
    }
}
