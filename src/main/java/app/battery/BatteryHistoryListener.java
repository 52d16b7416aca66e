/*
 * Declares four callbacks for history events: cleared, load finished, range loaded and record
 * added.
 */
package app.battery;

public interface BatteryHistoryListener {
    void onHistoryCleared(long timestamp);
    void onLoadFinished(boolean success);
    void onRangeLoaded(long from, long to, boolean done);
    void onRecordAdded(long timestamp);
}
