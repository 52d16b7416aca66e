/*
 * Wraps a connection's source so that reads go through it, and on an I/O failure it abandons the
 * connection and detaches the timeout before the exception propagates. getTimeout returns a
 * timeout that forwards to the source's own timeout until recycleAllocation swaps it for
 * NO_TIMEOUT.
 */
package app.core;

import java.io.IOException;

public abstract class BufferedSourceWrapper implements Source {
    public final Connection allocation;
    public boolean connectionRecycled;
    public final ForwardingTimeout timeout;

    public BufferedSourceWrapper(Connection allocation) {
        this.allocation = allocation;
        this.timeout = new ForwardingTimeout(allocation.source.getTimeout());
    }

    /**
     * Moves the connection from state 5 to state 6 and clears the old timeout's deadline and
     * timeout; state 6 is left as it is, and any other state is reported.
     */
    public final void recycleAllocation() {
        int state = allocation.state;
        if (state != 6) {
            if (state == 5) {
                ForwardingTimeout timeout = this.timeout;
                Timeout oldDelegate = timeout.delegate;
                Timeout newDelegate = Timeout.NO_TIMEOUT;
                timeout.delegate = newDelegate;
                oldDelegate.clearDeadline();
                oldDelegate.clearTimeout();
                allocation.state = 6;
                return;
            }
            ErrorReporter.reportState(WidgetHelper.prefixWith(state, "state: "));
        }
    }

    @Override
    public final Timeout getTimeout() {
        return this.timeout;
    }

    /**
     * On an I/O failure, abandons the connection and detaches the timeout before rethrowing.
     */
    @Override
    public long read(Buffer2 sink, long byteCount) {
        try {
            Connection connection = allocation;
            try {
                // Lets the IOException handler compile, as read() declares no checked exception
                if (false) {
                    throw (IOException) null;
                }
                return connection.source.read(sink, byteCount);
            } catch (IOException e) {
                connection.allocation.abandon();
                recycleAllocation();
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets a checked exception leave read without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
