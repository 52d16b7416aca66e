package app.core;

// SKELETON
public class IdTaskSource {
    public Scheduler task;
}
