package app.core;

// SKELETON
public class Logger {
    public static Logger get() {
        return null;
    }
}
