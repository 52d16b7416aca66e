package app.core;

// SKELETON
public class ShellFiles {
    public static Object get(Object p0) {
        return null;
    }
}
