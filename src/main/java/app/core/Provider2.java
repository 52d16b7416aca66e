package app.core;

// SKELETON
public class Provider2 {
    public static Object obtain() {
        return null;
    }
}
