package app.core;

// SKELETON
public class Enqueuer {
    public static String TAG;
    public static Object scheduler;
}
