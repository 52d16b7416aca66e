package lib3c.widgets.data;

/**
 * One sample of a graph widget: the top and bottom values and when they were taken.
 */
public class lib3c_widget_graph {
    public int value1;
    public int value2;
    public long ts;
}
