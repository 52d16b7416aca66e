/*
 * Suspension frame for an iteration coroutine: invokeSuspend stores the resumed value, sets the
 * label's top bit and re-enters ContextOps.iterate with this frame.
 */
package app.core;

import java.util.Iterator;

public final class ContinuationImpl extends CoroutineImpl {
    public Object result;
    public int label;
    public Iterator iterator;

    public ContinuationImpl(Continuation continuation) { super(continuation); }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label = this.label | 0x80000000;
        return ContextOps.iterate(null, this);
    }
}
