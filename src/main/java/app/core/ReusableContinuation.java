package app.core;

/**
 * A cancellable continuation kept for reuse by a dispatched continuation; detach() drops it from
 * its parent job.
 */
public class ReusableContinuation {
    public volatile boolean detached;

    public void detach() {
        detached = true;
    }
}
