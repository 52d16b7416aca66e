package app.core;

// SKELETON
public class RecordDetails {
    public static void setFlag(RecordDetails p0, boolean p1) {
    }
}
