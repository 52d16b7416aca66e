package app.battery;

import java.io.IOException;
import java.io.InputStream;

/**
 * The data a patch is applied to, read as streams over byte ranges.
 */
public interface PatchSource {
    /** A stream over length bytes starting at offset. */
    InputStream openStream(long offset, long length) throws IOException;
}
