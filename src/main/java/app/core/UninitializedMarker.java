package app.core;

// SKELETON
public class UninitializedMarker {
    public static UninitializedMarker KEY;
    public static UninitializedMarker JOB_KEY;
}
