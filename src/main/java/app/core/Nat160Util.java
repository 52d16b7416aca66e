package app.core;

/**
 * Comparison of 160-bit unsigned numbers stored as five little-endian 32-bit words.
 */
public final class Nat160Util {
    public static boolean isGreaterOrEqual(int[] x, int[] y) {
        for (int i = 4; i >= 0; i--) {
            int xi = x[i] ^ Integer.MIN_VALUE;
            int yi = y[i] ^ Integer.MIN_VALUE;
            if (xi < yi) return false;
            if (xi > yi) return true;
        }
        return true;
    }
}
