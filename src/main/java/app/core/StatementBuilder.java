package app.core;

// SKELETON
public class StatementBuilder {
    public static StatementBuilder acquire(int p0, Object p1) {
        return null;
    }
    public void bindNull(int p0) {
    }
    public void bindString(int p0, Object p1) {
    }
    public void release() {
    }
}
