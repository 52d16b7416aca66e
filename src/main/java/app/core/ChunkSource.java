package app.core;

import java.io.IOException;
import java.security.MessageDigest;

/**
 * A section of an APK whose bytes are digested chunk by chunk.
 */
public interface ChunkSource {
    long size();

    /** Feeds length bytes from offset (within the section) to every digest. */
    void updateDigests(MessageDigest[] digests, long offset, int length) throws IOException;
}
