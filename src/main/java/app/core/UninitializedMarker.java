package app.core;

// SKELETON
public class UninitializedMarker {
    public static UninitializedMarker KEY;
    public static Object JOB_KEY;
}
