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
}
