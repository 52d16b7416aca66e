package app.core;

/**
 * One slice of a lib3c_circle_chart_view: a value in the chart's unit and its label. A color of -1
 * lets the chart pick one, which it writes back here.
 */
public final class ChartSlice {
    public int color;
    public final String label;
    public final long value;

    public ChartSlice(int color, String label, long value) {
        this.color = color;
        this.label = label;
        this.value = value;
    }
}
