package app.core;

// SKELETON
public class FutureBase {
    public static Object HELPER;
    public static void complete(CompleterFuture p0) {
    }
    public static Object NULL_RESULT;
    public static Object UPDATER;
    public boolean handleException(Throwable cause) {
        throw new UnsupportedOperationException();
    }
}
