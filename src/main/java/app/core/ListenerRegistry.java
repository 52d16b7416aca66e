package app.core;

// SKELETON
public class ListenerRegistry {
    public Object lock;
    public Object listeners;
}
