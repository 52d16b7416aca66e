package app.core;

// SKELETON
public class SqlProgram {
    public static Object bindNull(int p0) {
        return null;
    }
    public static Object bindString(int p0, Object p1) {
        return null;
    }
    public void bindBlob(int p0, byte[] p1) {
    }
    public void bindDouble(int p0, double p1) {
    }
    public void bindLong(int p0, long p1) {
    }
}
