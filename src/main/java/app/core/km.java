package app.core;

// SKELETON
public class km {
    public boolean isDone() {
        return false;
    }
    public void a(Object p0, Object p1) {
    }
    public boolean cancel(boolean p0) {
        return false;
    }
    public Object get() {
        return null;
    }
    public Object get(long p0, Object p1) {
        return null;
    }
    public Object a;
}
