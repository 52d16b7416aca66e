/*
 * Continuation object for EmittingCollector.emit that keeps the collector, the last result and a
 * label. On resumption, invokeSuspend stores the result and sets the top bit of label. It then
 * calls collector.emit again with this object.
 */
package app.core;

public final class CollectorContinuation extends CoroutineImpl {
    public final EmittingCollector collector;
    public Object result;
    public int label;

    public CollectorContinuation(EmittingCollector collector, CoroutineResumer coroutineResumer) {
        super(coroutineResumer);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
