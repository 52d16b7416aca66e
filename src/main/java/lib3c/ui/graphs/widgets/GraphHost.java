package lib3c.ui.graphs.widgets;

/**
 * The pan and zoom handle of lib3c_multi_graph_view, which names the move by pixels pixelToShift;
 * the touch handler reaches it as shiftBy.
 */
public interface GraphHost extends app.core.GraphHost {
    float pixelToShift(float xDelta);

    @Override
    default float shiftBy(float dx) {
        return pixelToShift(dx);
    }
}
