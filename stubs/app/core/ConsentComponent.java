package app.core;

// SKELETON
public interface ConsentComponent {
    void onComplete(TaskResult result);
}
