package app.core;

/**
 * A suspending block: create gives the continuation that runs it for receiver and resumes
 * completion with its result.
 */
public interface SuspendBlock extends BiInvoker {
    Continuation create(Object receiver, Continuation completion);
}
