package app.core;

// SKELETON
public class MessageBuilder {
    public static String concat(int p0, Object p1) {
        return null;
    }
    public static String appendAndBuild(Object p0, int p1, Object p2) {
        return null;
    }
    public static String concat(Object p0, Object p1, Object p2) {
        return null;
    }
    public void copyOnWrite() {
    }
    public Object instance;
    public Object build() {
        return null;
    }
}
