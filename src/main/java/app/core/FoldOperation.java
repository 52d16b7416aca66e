package app.core;

/**
 * The folds over a context's thread-context elements: kind 5 counts them, kind 6 finds the one
 * to restore, kind 7 updates each and records it in the ThreadState.
 */
public final class FoldOperation implements BiInvoker {
    public final int kind;

    public FoldOperation(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object acc, Object element) {
        switch (kind) {
            case 5: {
                if (!(element instanceof dramerex.ti3)) {
                    return acc;
                }
                int count = acc instanceof Integer ? (Integer) acc : 1;
                return count == 0 ? element : Integer.valueOf(count + 1);
            }
            case 6:
                if (acc != null) {
                    return acc;
                }
                return element instanceof dramerex.ti3 ? element : null;
            default: {
                ThreadState state = (ThreadState) acc;
                if (element instanceof dramerex.ti3) {
                    dramerex.ti3 threadElement = (dramerex.ti3) element;
                    state.append(threadElement, threadElement.updateThreadContext(state.context));
                }
                return state;
            }
        }
    }
}
