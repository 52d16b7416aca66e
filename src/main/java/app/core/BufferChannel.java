package app.core;

/**
 * A channel that buffers up to capacity elements; senders wait when it is full.
 */
public class BufferChannel {
    public final int capacity;

    public BufferChannel(int capacity) {
        this.capacity = capacity;
    }
}
