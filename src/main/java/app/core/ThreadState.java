package app.core;

/**
 * The thread-context elements of a context and the values they replaced, so that they can be
 * restored in reverse order.
 */
public final class ThreadState {
    public final ContextElement context;
    public final Object[] values;
    public final dramerex.ti3[] elements;
    private int size;

    public ThreadState(int count, ContextElement context) {
        this.context = context;
        this.values = new Object[count];
        this.elements = new dramerex.ti3[count];
    }

    public void append(dramerex.ti3 element, Object value) {
        values[size] = value;
        elements[size] = element;
        size++;
    }
}
