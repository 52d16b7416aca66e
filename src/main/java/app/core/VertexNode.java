package app.core;

/**
 * A listener entry in a future's list of listeners.
 */
public final class VertexNode {
    public final Runnable task;
    public final java.util.concurrent.Executor executor;
    public VertexNode next;

    public VertexNode(Runnable task, java.util.concurrent.Executor executor) {
        this.task = task;
        this.executor = executor;
    }
}
