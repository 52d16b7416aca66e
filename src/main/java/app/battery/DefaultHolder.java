package app.battery;

/**
 * Declares nothing of its own, giving HistoryFragment a separate class name.
 */
public class DefaultHolder extends HistoryFragment {
}
