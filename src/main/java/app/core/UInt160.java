package app.core;

/**
 * Unsigned 160-bit integers as five ints, least significant first.
 */
public final class UInt160 {
    /** x >= y. */
    public static boolean isAtLeast(int[] x, int[] y) {
        for (int i = 4; i >= 0; i--) {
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
}
