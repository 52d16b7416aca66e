/*
 * Chain node that requires a non-null key and keeps it alongside a list built from it by
 * GraphColors.listOf; extra starts null.
 */
package app.core;

import java.util.List;

public final class KeyedChain extends ChainNode {

    public final ChainKey key;

    public final List list;

    public ChainExtra extra;

    public KeyedChain(String path, ChainKey key) {
        super(path);
        if (key == null) {
            throw new NullPointerException();
        }
        this.list = GraphColors.listOf(key);
        this.key = key;
    }

    @Override
    public final ChainNode asSelf() {
        return this;
    }
}
