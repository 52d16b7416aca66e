/*
 * Renders a class name and a linked chain of values as text; head is a placeholder holder that is
 * never printed, and tail starts at head, so a new helper has an empty chain.
 */
package app.core;

/**
 * Builds "Name{value, value}" from a chain of ValueHolder entries that starts after head.
 */
public final class ToStringHelper {
    public final String className;
    public final ValueHolder head = new ValueHolder(0);
    public ValueHolder tail = head;

    public ToStringHelper(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(32).append(className).append('{');
        // The separator is empty before the first value, so with name Foo and values 1 and 2 the
        // result is Foo{1, 2}; with nothing after head it is Foo{}.
        String separator = "";
        for (ValueHolder holder = head.next; holder != null; holder = holder.next) {
            builder.append(separator).append(holder.value);
            separator = ", ";
        }
        return builder.append('}').toString();
    }
}
