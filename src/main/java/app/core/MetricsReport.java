package app.core;

import java.util.List;

/**
 * The event store's metrics for one upload: the time window they cover, the dropped events per
 * log source, the storage use and the app's name.
 */
public final class MetricsReport {
    public final LongPair window;
    public final List<SourceMetrics> sourceMetrics;
    public final SourceHolder globalMetrics;
    public final String appName;

    public MetricsReport(LongPair window, List<SourceMetrics> sourceMetrics, SourceHolder globalMetrics, String appName) {
        this.window = window;
        this.sourceMetrics = sourceMetrics;
        this.globalMetrics = globalMetrics;
        this.appName = appName;
    }
}
