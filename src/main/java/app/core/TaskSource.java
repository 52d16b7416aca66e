package app.core;

// SKELETON
public class TaskSource {
    public void setResult(Object p0) {
    }
}
