package app.core;

// SKELETON
public class StandaloneTask {
    public void start(StartMode p0, StandaloneTask p1, BiInvoker p2) {
    }
}
