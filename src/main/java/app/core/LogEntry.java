package app.core;

// SKELETON
public class LogEntry {
    public static LogEntryBuilder newBuilder() {
        return null;
    }
    public static void setEventDetails(LogEntry p0, EventDetails p1) {
    }
    public static void setSessionEvent(LogEntry p0, SessionEvent p1) {
    }
    public static void setEventRecord(LogEntry p0, EventRecord p1) {
    }
    public static void setResultRecord(LogEntry p0, ResultRecord p1) {
    }
    public static void setPurchaseEvent(LogEntry p0, PurchaseEvent p1) {
    }
}
