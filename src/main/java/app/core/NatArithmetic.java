package app.core;

/**
 * Arithmetic on unsigned multi-word integers stored least significant word first.
 */
public final class NatArithmetic {
    /** x >= y, both of the same length. */
    public static boolean greaterOrEqual(int[] x, int[] y) {
        for (int i = x.length - 1; i >= 0; i--) {
            int xi = x[i] ^ Integer.MIN_VALUE;
            int yi = y[i] ^ Integer.MIN_VALUE;
            if (xi < yi) {
                return false;
            }
            if (xi > yi) {
                return true;
            }
        }
        return true;
    }

    /** Adds one to z from word pos up to word len; returns the carry out of the top word (0 or 1). */
    public static int incrementAt(int len, int pos, int[] z) {
        for (int i = pos; i < len; i++) {
            if (++z[i] != 0) {
                return 0;
            }
        }
        return 1;
    }

    /** Adds the unsigned word x to the len-word z; returns the carry out of the top word (0 or 1). */
    public static int addTo(int len, int x, int[] z) {
        long c = (x & 4294967295L) + (z[0] & 4294967295L);
        z[0] = (int) c;
        return (c >>> 32) == 0 ? 0 : incrementAt(len, 1, z);
    }
}
