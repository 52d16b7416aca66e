package app.core;

// SKELETON
public class ThreadEventLoop {
    public static EventLoop obtain() {
        return null;
    }
    public static Object local;
}
