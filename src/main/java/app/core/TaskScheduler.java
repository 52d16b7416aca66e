package app.core;

// SKELETON
public class TaskScheduler {
}
