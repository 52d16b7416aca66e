package app.core;

/**
 * Told when the list of in-app items offered closes: selected says whether one was picked.
 */
public interface OnAppsDismissedListener {
    void onAppsDismissed(boolean selected);
}
