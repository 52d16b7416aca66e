package app.core;

/**
 * Told when an animation starts and when it ends.
 */
public interface AnimatorCallback {
    void onStart();
    void onEnd();
}
