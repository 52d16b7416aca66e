package app.core;

import dramerex.zt3;

/**
 * Reads from a byte string: a copy of a range, or a single byte.
 */
public interface ByteReader {
    zt3 copyFrom(zt3 bytes, int start, int end);

    byte getByteAt(zt3 bytes, int index);
}
