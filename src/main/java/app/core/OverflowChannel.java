package app.core;

/**
 * A buffered channel that never makes senders wait: when full it drops elements as its overflow
 * policy says.
 */
public final class OverflowChannel extends BufferChannel {
    public final OverflowPolicy onBufferOverflow;

    public OverflowChannel(int capacity, OverflowPolicy onBufferOverflow) {
        super(capacity);
        this.onBufferOverflow = onBufferOverflow;
    }
}
