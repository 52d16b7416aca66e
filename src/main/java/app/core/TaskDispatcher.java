package app.core;

// SKELETON
public class TaskDispatcher {
}
