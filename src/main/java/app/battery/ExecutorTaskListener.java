package app.battery;

// SKELETON
public class ExecutorTaskListener {
}
