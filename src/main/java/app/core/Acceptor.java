package app.core;

// SKELETON
public class Acceptor {
    public static Object accept(Object p0) {
        return null;
    }
}
