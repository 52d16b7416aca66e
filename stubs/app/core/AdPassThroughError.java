package app.core;

/**
 * Stand-in for the ads SDK's internal error that is passed on unchanged when an ad view fails to
 * render.
 */
public class AdPassThroughError extends RuntimeException {
    public AdPassThroughError(String message) {
        super(message);
    }
}
