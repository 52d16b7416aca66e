package app.core;

// SKELETON
public class CallbackRegistry {
    public Object lock;
    public Object listeners;
}
