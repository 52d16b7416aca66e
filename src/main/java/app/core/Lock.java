package app.core;

// SKELETON
public class Lock {
    public Scheduler listener;
    public Object continuation;
    public void fail(Object p0) {
    }
}
