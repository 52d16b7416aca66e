/*
 * Single-method source of a FileChannel whose opening may fail with IOException.
 */
package app.core;

import java.io.IOException;
import java.nio.channels.FileChannel;

public interface ChannelSource {
    FileChannel openChannel() throws IOException;
}
