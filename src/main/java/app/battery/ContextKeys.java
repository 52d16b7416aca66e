package app.battery;

// SKELETON
public class ContextKeys {
    public static Object EXCEPTION_HANDLER;
}
