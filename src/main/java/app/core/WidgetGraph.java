package app.core;

/**
 * A graph or toggle drawn inside a home-screen widget (the widget state's graphs). A widget
 * update can be limited to the widgets holding graphs, or to one kind of them by its class.
 */
public abstract class WidgetGraph {
}
