package app.core;

/**
 * Copies of byte arrays.
 */
public final class ByteArrays {
    /** A deep copy: a new outer array holding copies of each inner array. */
    public static byte[][] copyAll(byte[][] arrays) {
        byte[][] copy = new byte[arrays.length][];
        for (int i = 0; i < arrays.length; i++) {
            copy[i] = arrays[i] == null ? null : arrays[i].clone();
        }
        return copy;
    }
}
