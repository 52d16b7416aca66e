/*
 * Collects the upstream flow through a ForwardingCollector that wraps the given collector and a
 * new ValueRef preset to EmptyValue. The suspension marker is returned as is; any other result
 * becomes Unit.
 */
package app.core;

public final class CollectorFlow implements Flow {
    public final Flow upstream;

    public CollectorFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public Object collect(FlowCollector collector, CoroutineResumer continuation) {
        ValueRef lastEmittedValue = new ValueRef(0);
        lastEmittedValue.value = EmptyValue.INSTANCE;
        ForwardingCollector forwardingCollector = new ForwardingCollector(this, lastEmittedValue, collector);
        Object result = upstream.collect(forwardingCollector, continuation);
        return result == CoroutineSuspended.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
