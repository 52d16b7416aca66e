package app.core;

// SKELETON
public class SchedulerConfig {
}
