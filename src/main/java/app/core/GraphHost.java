package app.core;

/**
 * A graph that the touch handler pans and zooms.
 */
public interface GraphHost {
    // Moves the graph by dx pixels and returns the shift kept after clamping
    float shiftBy(float dx);

    void zoomBy(float factor);

    float getShift();

    float getZoomFactor();

    // The screen told of the graph's events, null when none
    OnEventListener getOnEvent();
}
