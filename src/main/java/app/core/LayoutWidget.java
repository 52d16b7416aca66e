package app.core;

/**
 * A widget being laid out: its anchors, size modes (horizontal, vertical), position, size and
 * the layout state of each direction (-1 when not pinned).
 */
public class LayoutWidget {
    public final LayoutAnchor left = new LayoutAnchor(this);
    public final LayoutAnchor top = new LayoutAnchor(this);
    public final LayoutAnchor right = new LayoutAnchor(this);
    public final LayoutAnchor bottom = new LayoutAnchor(this);
    public final LayoutAnchor baseline = new LayoutAnchor(this);
    public final LayoutAnchor center = new LayoutAnchor(this);
    public int horizontalGroup = -1;
    public int verticalGroup = -1;
    public final SizeMode[] sizeModes = {SizeMode.FIXED, SizeMode.FIXED};
    public int horizontalState = -1;
    public int verticalState = -1;
    public int x;
    public int y;
    public int width;
    public int height;
    public int minWidth;
    public int minHeight;
    public int baselineDistance;
    public int visibility;

    public int getWidth() {
        return visibility == 8 ? 0 : width;
    }

    public int getHeight() {
        return visibility == 8 ? 0 : height;
    }
}
