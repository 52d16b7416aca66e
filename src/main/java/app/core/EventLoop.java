package app.core;

// SKELETON
public class EventLoop {
    public static int unitShift;
    public void incrementUseCount(boolean p0) {
    }
    public Object processNextEvent() {
        return null;
    }
    public void decrementUseCount(boolean p0) {
    }
}
