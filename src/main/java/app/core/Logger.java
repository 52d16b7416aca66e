package app.core;

// SKELETON
public class Logger {
    public static Logger get() {
        return null;
    }
    public void debug(Object p0, Object p1) {
    }
}
