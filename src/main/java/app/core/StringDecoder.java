package app.core;

// SKELETON
public class StringDecoder {
    public static Object decode(Object p0) {
        return null;
    }
}
