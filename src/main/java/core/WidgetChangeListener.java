package core;

/**
 * Told when another widget is picked in the widgets gallery.
 */
public interface WidgetChangeListener {
    void onWidgetChanged(int widgetId);
}
