package app.core;

/**
 * Kind 2: folds a context into whether it has an element that must be copied into a child
 * context. No element of this app is copyable, so the answer is what was folded so far.
 */
public final class ContextFolder implements BiInvoker {
    public final int kind;

    public ContextFolder(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object acc, Object element) {
        return Boolean.valueOf((Boolean) acc);
    }
}
