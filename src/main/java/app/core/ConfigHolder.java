package app.core;

/**
 * Hands out one instance given up front (kind 20: the application context of the transport
 * graph TunerDbConfig.buildGraph builds).
 */
public final class ConfigHolder implements Provider4, LazyValue {
    public final int kind;
    public final Object instance;

    public ConfigHolder(int kind, Object instance) {
        this.kind = kind;
        this.instance = instance;
    }

    @Override
    public final Object get() {
        return instance;
    }
}
