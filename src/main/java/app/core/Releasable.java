package app.core;

// SKELETON
public class Releasable {
    public void release() {
    }
}
