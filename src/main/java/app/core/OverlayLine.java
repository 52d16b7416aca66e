package app.core;

/**
 * One line of the line overlay, as stored in the "overlay_lines" table: the data item it shows
 * (dataId), its colors, thickness and padding, its styles and positions, and its place in the list.
 * Styles: 1 solid, 2 dotted, 3 dashed, 4 dash-dot, 5 animated. The primary position is the screen
 * side (1 top, 2 bottom), the secondary one the direction (1 left to right, 3 right to left,
 * otherwise from the middle). The secondary style and color2 apply while charging.
 */
public class OverlayLine {
    public int dataId;
    public int priority;
    public int color;
    public int color2;
    public int padding;
    public int thickness;
    public int primaryStyle;
    public int primaryPosition;
    public int secondaryPosition;
    public int secondaryStyle;
    // The data item drawn, made from dataId when the overlay is built
    public IconTheme widget;

    public boolean hasAltStyle() {
        return secondaryStyle != 0 && (secondaryStyle != primaryStyle || color2 != 0);
    }

    /** True for lines of battery data (categories 1 battery and 4 dual batteries), which get a charging look. */
    public boolean isCharging() {
        WidgetInfo info = WidgetManager.getWidgetById(dataId);
        return info != null && (info.categoryId == 1 || info.categoryId == 4);
    }
}
