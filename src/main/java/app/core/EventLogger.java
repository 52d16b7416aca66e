package app.core;

// SKELETON
public class EventLogger {
    public Object transport;
    public Object failed;
    public void log(LogEntry p0) {
    }
}
