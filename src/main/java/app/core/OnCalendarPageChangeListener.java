package app.core;

/**
 * Told that the calendar shows another month, to scroll its list along.
 */
public interface OnCalendarPageChangeListener {
    void scrollToCurrentPage();
}
