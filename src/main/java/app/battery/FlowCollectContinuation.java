/*
 * Continuation for resuming a flow collection: invokeSuspend stores the resumed value, sets the
 * sign bit of label, and calls flow.collect again with itself as the continuation.
 */
package app.battery;

public final class FlowCollectContinuation extends SuspendContinuation {
    public Object result;
    public int label;
    public ValueCollector collector;
    public final CollectableFlow flow;

    public FlowCollectContinuation(CollectableFlow flow, ContinuationBase completion) {
        super(completion);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;
        return flow.collect(null, this);
    }
}
