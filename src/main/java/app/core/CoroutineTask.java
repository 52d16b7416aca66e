package app.core;

// SKELETON
public class CoroutineTask {
}
