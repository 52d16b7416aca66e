package app.core;

// SKELETON
public class EventRecord {
    public Object toBuilder() {
        return null;
    }
    public Object getDetails() {
        return null;
    }
    public static void setDetails(EventRecord p0, RecordDetails p1) {
    }
}
