package app.core;

import android.util.Log;

/**
 * Stand-in for the billing library's event logger. There is no upload transport; entries are
 * written to the log unless setting up the transport failed.
 */
public final class EventLogger {
    public final int kind;
    public Object transport;
    public boolean failed;

    public EventLogger(int kind) {
        this.kind = kind;
    }

    public void log(LogEntry entry) {
        if (failed) {
            return;
        }
        Log.v("BillingLogger", "event " + (entry.event == null ? null : entry.event.getClass().getSimpleName()));
    }
}
