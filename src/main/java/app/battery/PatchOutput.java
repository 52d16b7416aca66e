package app.battery;

import java.io.IOException;

/**
 * Where a patch writes its result.
 */
public interface PatchOutput {
    void write(byte[] buffer, int offset, int length) throws IOException;

    void flush() throws IOException;
}
