package app.core;

import android.os.CancellationSignal;

/**
 * Lets another thread cancel a running content query, through the signal the query watches.
 */
public final class CancelToken {
    public final int kind;
    public final CancellationSignal signal = new CancellationSignal();

    public CancelToken(int kind) {
        this.kind = kind;
    }
}
