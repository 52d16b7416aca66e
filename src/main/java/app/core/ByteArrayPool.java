package app.core;

/**
 * Buffers of one size (in bytes) for the message digests of a profile.
 */
public final class ByteArrayPool {
    public final int size;

    public ByteArrayPool(int size) {
        this.size = size;
    }
}
