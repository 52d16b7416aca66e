/*
 * Caps the bytes that can be read or skipped from a file stream at the count given to the
 * constructor. Each read and skip lowers remaining by what actually moved. Once remaining reaches
 * zero, reads report end of stream without touching the wrapped stream.
 */
package app.core;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

public final class LimitedInputStream extends FilterInputStream {

    /**
     * Bytes still allowed. A value of zero or below makes both read methods return -1.
     */
    public int remaining;

    public LimitedInputStream(int remaining, FileInputStream inputStream) {
        super(inputStream);
        this.remaining = remaining;
    }

    @Override
    public int available() throws IOException {
        // Never reports more bytes than the cap still allows.
        return Math.min(super.available(), this.remaining);
    }

    @Override
    public int read() throws IOException {
        if (this.remaining <= 0) {
            return -1;
        } else {
            int result = super.read();
            if (result >= 0) {
                --this.remaining;
            }

            return result;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        try {
            if (this.remaining <= 0) {
                return -1;
            } else {
                // Asking for at most remaining stops one call from passing the cap: count 100 with
                // remaining 30 requests only 30.
                int read = super.read(buffer, offset, Math.min(count, this.remaining));
                if (read >= 0) {
                    this.remaining -= read;
                }

                return read;
            }
        } catch (Throwable t) {
            // Any Throwable from the wrapped read leaves unchanged, including an IOException that
            // this override does not declare.
            throw sneakyThrow(t);
        }
    }

    @Override
    public long skip(long count) throws IOException {
        // The request is limited to remaining first, so the skipped count fits in an int.
        int skipped = (int) super.skip(Math.min(count, (long) this.remaining));
        if (skipped >= 0) {
            this.remaining -= skipped;
        }

        return skipped;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
