package app.core;

// SKELETON
public class ConsentOptions {
    public static Object toMap() {
        return null;
    }
}
