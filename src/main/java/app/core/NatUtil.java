package app.core;

/**
 * Arithmetic on unsigned numbers stored as little-endian arrays of 32-bit words.
 */
public final class NatUtil {
    /**
     * Adds 1 to z from word zPos on, over len words; returns the carry out (0 or 1).
     */
    public static int incrementAt(int len, int zPos, int[] z) {
        for (int i = zPos; i < len; i++) {
            if (++z[i] != 0) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Adds the word x to z over len words; returns the carry out (0 or 1).
     */
    public static int addWordTo(int len, int x, int[] z) {
        long c = (x & 0xffffffffL) + (z[0] & 0xffffffffL);
        z[0] = (int) c;
        c >>>= 32;
        return c == 0 ? 0 : incrementAt(len, 1, z);
    }
}
