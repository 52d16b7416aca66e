package app.core;

/**
 * A laid-out widget that holds other widgets.
 */
public class CompositeWidget extends LayoutWidget {
    public LayoutWidget[] widgets = new LayoutWidget[4];
    public int widgetCount;
}
