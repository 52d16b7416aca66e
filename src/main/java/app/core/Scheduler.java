package app.core;

// SKELETON
public class Scheduler {
    public static Object main;
    public void setException(Object p0) {
    }
    public void setException(TaskFailure p0) {
    }
    public ListenerQueue listeners;
    public void flushIfComplete() {
    }
    public void setException(AppSetIdException p0) {
    }
}
