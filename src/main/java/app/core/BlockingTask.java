package app.core;

// SKELETON
public class BlockingTask {
    public EventLoop eventLoop;
    public boolean isCompleted() {
        return false;
    }
    public void cancelWith(Object p0) {
    }
    public void start(Object p0, BlockingTask p1, BiInvoker p2) {
    }
}
