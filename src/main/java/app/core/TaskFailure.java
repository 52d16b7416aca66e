package app.core;

// SKELETON
public class TaskFailure {
    public boolean getCause() {
        return false;
    }
}
