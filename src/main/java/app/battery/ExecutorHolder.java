package app.battery;

// SKELETON
public class ExecutorHolder {
    public static Object executor;
}
