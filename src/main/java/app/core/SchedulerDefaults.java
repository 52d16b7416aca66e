package app.core;

// SKELETON
public class SchedulerDefaults {
    public static SchedulerDefaults INSTANCE;
}
