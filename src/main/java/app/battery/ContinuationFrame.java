/*
 * Coroutine frame that wraps a Resumable continuation and passes results to it, either by
 * dispatching through the intercepted continuation or by resuming it directly; both paths first
 * convert the raw result with CoreUtils.toResult.
 */
package app.battery;

public class ContinuationFrame extends BaseCoroutine implements StackFrame {
    public final Resumable continuation;

    public ContinuationFrame(Resumable completion, TaskContext context) {
        super(context, true);
        continuation = completion;
    }

    @Override
    public final boolean isResumable() {
        return true;
    }

    @Override
    public final StackFrame getCallerFrame() {
        // The caller frame is the wrapped continuation only when that is itself a StackFrame;
        // otherwise the stack walk ends here with null.
        if (continuation instanceof StackFrame) {
            return (StackFrame) continuation;
        }
        return null;
    }

    @Override
    public void resumeFromIntercepted(Object result) {
        AppRuntime.dispatchResume(AppRuntime.intercepted(continuation), CoreUtils.toResult(result), null);
    }

    @Override
    public void resumeDirect(Object result) {
        continuation.resumeWith(CoreUtils.toResult(result));
    }
}
