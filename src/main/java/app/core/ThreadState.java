package app.core;

// SKELETON
public class ThreadState {
    public Object elements;
    public Object values;
}
