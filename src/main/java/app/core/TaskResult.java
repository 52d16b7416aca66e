package app.core;

// SKELETON
public class TaskResult {
}
