package app.core;

// SKELETON
public class MessageBuilder {
    public static Object concat(int p0, Object p1) {
        return null;
    }
    public static Object appendAndBuild(Object p0, int p1, Object p2) {
        return null;
    }
    public static Object concat(Object p0, Object p1, Object p2) {
        return null;
    }
    public void copyOnWrite() {
    }
    public Object instance;
    public Object build() {
        return null;
    }
}
