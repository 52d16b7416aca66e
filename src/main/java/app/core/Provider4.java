package app.core;

// SKELETON
public class Provider4 {
    public static Object get() {
        return null;
    }
}
