package app.core;

/**
 * Copies a range [start, end) of one array into another at destOffset.
 */
public final class ArrayUtils2 {
    public static void copyInts(int destOffset, int start, int end, int[] source, int[] destination) {
        System.arraycopy(source, start, destination, destOffset, end - start);
    }

    public static void copyObjects(int destOffset, int start, int end, Object[] source, Object[] destination) {
        System.arraycopy(source, start, destination, destOffset, end - start);
    }
}
