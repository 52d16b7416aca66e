/*
 * Continuation state for a suspending call. invokeSuspend stores the resumed result, sets the top
 * bit of label while keeping its lower bits, and passes this object back to
 * CoroutineIntrinsics.runSuspend.
 */
package app.core;

public final class SuspendStateMachine extends CoroutineImpl {
     public KeyTemplate keyTemplate;
     public Ref continuation;

     public Object result;

     public int label;

     @Override
     public final Object invokeSuspend(Object obj) {
          this.result = obj;
          this.label |= Integer.MIN_VALUE;
          return CoroutineIntrinsics.runSuspend(null, this);
     }

     public SuspendStateMachine(CoroutineResumer completion) {
          super(completion);
     }
}
