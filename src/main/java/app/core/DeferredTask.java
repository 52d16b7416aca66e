package app.core;

// SKELETON
public class DeferredTask {
    public void start(Object p0, DeferredTask p1, BiInvoker p2) {
    }
}
