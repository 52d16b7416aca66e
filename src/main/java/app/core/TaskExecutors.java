package app.core;

// SKELETON
public class TaskExecutors {
    public static DirectExecutor DIRECT;
}
