package app.core;

// SKELETON
public interface AnimatorCallback {
    void onStart();
    void onEnd();
}
