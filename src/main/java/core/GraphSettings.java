package core;

import app.core.LimbMath;

/**
 * Settings of the graphs.
 */
public final class GraphSettings {

    /** The span the graphs show from (0: the whole history), kept for the next time they open. */
    public static void setSinceView(int sinceView) {
        LimbMath.saveGraphSinceView(sinceView);
    }
}
