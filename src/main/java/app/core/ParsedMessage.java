package app.core;

// SKELETON
public class ParsedMessage {
    public static void registerDefaultInstance(Object p0, LiteMessage p1) {
    }
    public Object dispatchMethod(int what) {
        throw new UnsupportedOperationException();
    }
}
