package app.core;

/**
 * A continuation step run through a dispatcher; it describes itself by its delegate.
 */
public abstract class DispatchedStep implements Continuation {
    public final Continuation delegate;

    protected DispatchedStep(Continuation delegate) {
        this.delegate = delegate;
    }

    @Override
    public String toString() {
        return "DispatchedContinuation[" + delegate + "]";
    }
}
