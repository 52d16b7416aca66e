package app.battery;

// SKELETON
public class JobContext {
    public Object get(Object p0) {
        return null;
    }
}
