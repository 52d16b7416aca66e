/*
 * Holds the state of a suspended ResultCollector.collect call: invokeSuspend keeps the value it
 * was resumed with, sets label's sign bit, then re-enters collect with this object.
 */
package app.core;

public final class CollectContinuation extends CoroutineImpl {
    public final ResultCollector owner;
    public ResultCollector nextContinuation;
    public Object result;
    public int label;

    public CollectContinuation(ResultCollector emitter, CoroutineImpl completion) {
        super(completion);
        this.owner = emitter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.collect(this);
    }
}
