/*
 * Iterator over exactly one value, which may be null: next returns it once and sets consumed,
 * after which hasNext is false.
 */
package app.core;

public final class SingleValueIterator extends AbstractListBase {
    public boolean consumed;
    public final Object value;

    public SingleValueIterator(Object value) {
        super(0);
        this.value = value;
    }

    @Override
    public boolean hasNext() {
        return !consumed;
    }

    @Override
    public Object next() {
        // A second call goes to Errors.noSuchElement; the null return is reached only if that call
        // returns.
        if (consumed) {
            Errors.noSuchElement();
            return null;
        }
        this.consumed = true;
        return value;
    }
}
