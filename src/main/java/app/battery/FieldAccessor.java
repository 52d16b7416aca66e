package app.battery;

// SKELETON
public class FieldAccessor {
    public Object get() {
        return null;
    }
    public void set(Object p0) {
    }
}
