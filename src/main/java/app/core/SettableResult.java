package app.core;

// SKELETON
public class SettableResult {
    public void setException(Object p0) {
    }
    public void setFuture(SettableResult p0) {
    }
}
