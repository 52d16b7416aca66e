package app.core;

// SKELETON
public class ForegroundRunnable {
    public Object worker;
}
