/*
 * Holds a suspended collection's saved state. invokeSuspend records the result, sets the label's
 * sign bit, and re-enters FlowUtils.collect with itself.
 */
package app.core;

public final class SuspendContinuation extends CoroutineImpl {
   public ValueSource L$0;
   public FlowState L$1;
   public Object result;
   public int label;

   public SuspendContinuation(Continuation completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return FlowUtils.collect(null, this);
   }
}
