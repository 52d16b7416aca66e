package app.core;

import java.io.OutputStream;

/**
 * Counts bytes written and discards the data.
 */
public final class ByteCountingStream extends OutputStream {
    public long count;

    @Override
    public final void write(int i) {
        this.count++;
    }

    @Override
    public final void write(byte[] bytes) {
        this.count += (long) bytes.length;
    }

    @Override
    public final void write(byte[] bytes, int i, int i2) {
        if (i < 0 || i > bytes.length || i2 < 0) {
            throw new IndexOutOfBoundsException();
        }
        int i3 = i + i2;
        // A negative sum catches int overflow. For example, offset 1 plus Integer.MAX_VALUE wraps
        // to a negative value.
        if (i3 > bytes.length || i3 < 0) {
            throw new IndexOutOfBoundsException();
        }
        this.count += (long) i2;
    }
}
