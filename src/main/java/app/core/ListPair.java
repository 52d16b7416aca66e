/*
 * Mutable holder for two lists, which can be filled through the constructor or assigned later.
 */
package app.core;

import java.util.List;

public final class ListPair {

    public List first;

    public List second;

    public ListPair(List first, List second) {
        this.first = first;
        this.second = second;
    }

    public ListPair() {
    }
}
