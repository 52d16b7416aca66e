/*
 * Holds a cancellation cause plus two shared cancelled markers. Both markers are built with a null
 * cause unless DebugConfig.enabled is set at class load, in which case both stay null.
 */
package app.core;

import java.util.concurrent.CancellationException;

public final class CancelResult {

    public final Throwable error;

    public static CancelResult CANCELLED_NO_TRACE;
    public static CancelResult CANCELLED;
    static {
        // Read once when the class initializes, so a later change to DebugConfig.enabled does not
        // rebuild these fields.
        if (DebugConfig.enabled) {
            CANCELLED_NO_TRACE = null;
            CANCELLED = null;
        }
        else {
            CANCELLED_NO_TRACE =  new CancelResult((CancellationException) null);
            CANCELLED = new CancelResult((CancellationException) null);
        }
    }

    public CancelResult(CancellationException error) {
        this.error = error;
    }
}
