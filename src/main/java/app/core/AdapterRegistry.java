/*
 * Keeps two class-keyed adapter maps, one of writers and one of readers, seeded with reader
 * adapters for String, Boolean and Date. Each put into one map is paired with a remove of the same
 * class from the other, so these methods leave a class in at most one map.
 */
package app.core;

import java.util.Date;
import java.util.HashMap;

public final class AdapterRegistry implements AdapterRegistrar {

    public static final DefaultAdapterType defaultAdapter = new DefaultAdapterType(0);
    public static final StringAdapterType stringAdapter = new StringAdapterType(0);
    public static final StringAdapterType booleanAdapter = new StringAdapterType(1);
    public static final DateAdapterType dateAdapter = new DateAdapterType();

    public final HashMap serializers = new HashMap<>();
    public final HashMap deserializers = new HashMap<>();
    public final DefaultAdapterType fallbackAdapter = defaultAdapter;
    public boolean nullSafe = false;

    /**
     * Each reader put is followed by a writer removal, keeping the one-map-per-class rule from the
     * start.
     */
    public AdapterRegistry() {
        deserializers.put(String.class, stringAdapter);
        serializers.remove(String.class);
        deserializers.put(Boolean.class, booleanAdapter);
        serializers.remove(Boolean.class);
        deserializers.put(Date.class, dateAdapter);
        serializers.remove(Date.class);
    }

    /**
     * Returns this so registrations can be chained.
     */
    public final AdapterRegistrar registerAdapter(Class cls, ObjectWriter adapter) {
        serializers.put(cls, adapter);
        deserializers.remove(cls);
        return this;
    }

}
