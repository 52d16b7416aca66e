package app.core;

/**
 * Base of the generated lite messages: each answers the runtime's requests through
 * dispatchMethod (1 is-initialized, 3 message info, 4 new instance, 5 new builder, 6 default
 * instance).
 */
public abstract class ForwardingConfig {
    public int memoizedSerializedSize = -1;

    public abstract Object dispatchMethod(int what);
}
