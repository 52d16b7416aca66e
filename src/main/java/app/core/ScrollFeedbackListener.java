package app.core;

/**
 * Told of scroll progress and of reaching a scroll limit, for haptic feedback.
 */
public interface ScrollFeedbackListener {
    void onScrollLimit(int first, int second, int third, boolean flag);
    void onScrollProgress(int first, int second, int third, int fourth);
}
