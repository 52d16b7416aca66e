package app.core;

/**
 * Model extras that start as a copy of others and can be added to.
 */
public final class MutableExtras extends ModelExtras {
    public MutableExtras(ModelExtras initial) {
        map.putAll(initial.map);
    }
}
