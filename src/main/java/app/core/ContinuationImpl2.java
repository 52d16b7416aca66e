package app.core;

public final class ContinuationImpl2 extends CoroutineImpl {
    public final ResultCollector owner;
    public ResultCollector nextContinuation;
    public Object result;
    public int label;

    public ContinuationImpl2(ResultCollector emitter, CoroutineImpl completion) {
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
