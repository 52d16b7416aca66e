package app.core;

// SKELETON
public class DurationFormat {
    public static Object format(long p0) {
        return null;
    }
}
