package app.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * The output of a pseudo shell's process, read as a stream; ends when the shell has no process.
 */
public final class PseudoInputStream extends InputStream {
    public PseudoShell source;

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) <= 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        Process process = source == null ? null : source.process;
        if (process == null) {
            return -1;
        }
        return process.getInputStream().read(buffer, offset, length);
    }
}
