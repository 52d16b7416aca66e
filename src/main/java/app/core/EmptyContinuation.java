/*
 * Continuation with two shared instances whose behavior depends on resumeMode. COMPLETED (mode 0)
 * rejects getContext and resumeWith with an IllegalStateException, while EMPTY (mode 1) reports
 * EmptyCoroutineContext and discards any resumed result.
 */
package app.core;

public final class EmptyContinuation implements Continuation {
    public static final EmptyContinuation COMPLETED = new EmptyContinuation(0);
    public static final EmptyContinuation EMPTY = new EmptyContinuation(1);
    public final int resumeMode;

    public EmptyContinuation(int i) {
        this.resumeMode = i;
    }

    private final void ignoreResult(Object result) {}

    @Override
    public final ContextElement getContext() {
        // Any mode other than 0 falls to the default branch.
        switch (this.resumeMode) {
            case 0:
                throw new IllegalStateException("This continuation is already complete");
            default:
                return EmptyCoroutineContext.INSTANCE;
        }
    }

    @Override
    public final void resumeWith(Object result) {
        switch (this.resumeMode) {
            case 0:
                throw new IllegalStateException("This continuation is already complete");
            default:
                return;
        }
    }

    @Override
    public String toString() {
        switch (this.resumeMode) {
            case 0:
                // toString gives the same message that the rejecting calls throw.
                return "This continuation is already complete";
            default:
                return super.toString();
        }
    }
}
