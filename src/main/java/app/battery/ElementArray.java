/*
 * Element holding an ordered, mutable list of child elements; iteration, equality and hash code
 * all delegate to that list, so arrays with equal children in the same order are equal.
 */
package app.battery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ElementArray extends Element implements Iterable<Element> {
    public final List<Element> children = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        return o == this
                || o instanceof ElementArray && ((ElementArray) o).children.equals(children);
    }

    @Override
    public int hashCode() {
        return children.hashCode();
    }

    @Override
    public Iterator<Element> iterator() {
        return children.iterator();
    }
}
