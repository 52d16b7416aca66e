package app.core;

// SKELETON
public class LogEntryBuilder {
    public void setContext(LogContext p0) {
    }
    public void copyOnWrite() {
    }
    public Object instance;
    public Object build() {
        return null;
    }
}
