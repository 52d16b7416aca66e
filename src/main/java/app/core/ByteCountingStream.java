/*
 * Output stream that throws away every byte and only adds the number written to the public count
 * field, so the size of the output can be measured without storing it.
 */
package app.core;

import java.io.OutputStream;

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
    public final void write(byte[] bytes, int off, int len) {
        if (off < 0 || off > bytes.length || len < 0) {
            throw new IndexOutOfBoundsException();
        }
        // end < 0 catches int overflow when off + len exceeds Integer.MAX_VALUE. All checks run
        // before counting, so a bad range adds nothing to count.
        int end = off + len;
        if (end > bytes.length || end < 0) {
            throw new IndexOutOfBoundsException();
        }
        this.count += (long) len;
    }
}
