package app.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A lite message whose default instance is registered by class, so the runtime can find it.
 */
public abstract class ParsedMessage extends ForwardingConfig {
    public static final ConcurrentHashMap<Class<?>, ForwardingConfig> DEFAULT_INSTANCES = new ConcurrentHashMap<>();

    public static void registerDefaultInstance(Class<?> type, ForwardingConfig defaultInstance) {
        DEFAULT_INSTANCES.put(type, defaultInstance);
    }

    /** The size of the message in the wire format, as the schema counts it; kept once known. */
    public int getSerializedSize(SchemaWriter schema) {
        if (memoizedSerializedSize < 0) {
            memoizedSerializedSize = schema.getSerializedSize(this);
        }
        return memoizedSerializedSize;
    }
}
