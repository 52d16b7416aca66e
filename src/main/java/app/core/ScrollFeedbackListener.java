package app.core;

// SKELETON
public interface ScrollFeedbackListener {
    void onScrollLimit(int first, int second, int third, boolean flag);
    void onScrollProgress(int first, int second, int third, int fourth);
}
