package app.core;

// SKELETON
public class ByteArrays {
    public static Object copyAll(byte[][] p0) {
        return null;
    }
}
