package app.core;

/**
 * A guideline: an invisible line (0 vertical, 1 horizontal) that widgets anchor to.
 */
public class GuideWidget extends LayoutWidget {
    public final LayoutAnchor anchor = new LayoutAnchor();
    public int orientation;
}
