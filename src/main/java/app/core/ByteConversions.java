/*
 * Writes a long as eight big-endian bytes into an array at an offset, and reads them back.
 */
package app.core;

/**
 * Big-endian conversions between long words and bytes.
 */
public class ByteConversions {
    public static void writeLong(long value, int offset, byte[] out) {
        for (int i = 7; i >= 0; i--) {
            out[offset + i] = (byte) value;
            value >>>= 8;
        }
    }

    public static long readLong(byte[] in, int offset) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // Masking with 0xff stops negative bytes from sign-extending over the bits already
            // shifted in.
            value = (value << 8) | (in[offset + i] & 0xff);
        }
        return value;
    }
}
