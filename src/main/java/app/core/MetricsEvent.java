package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the small generated messages. Each message class registers its default instance, and
 * answers numbered requests (1 initialized flag, 3 message info, 4 new instance, 5 builder,
 * 6 default instance) through dynamicMethod or dispatchMethod, whichever it overrides.
 */
public abstract class MetricsEvent {
    static final Map<Class<?>, MetricsEvent> defaultInstances = new ConcurrentHashMap<>();

    public static void registerDefaultInstance(Class<?> type, MetricsEvent instance) {
        defaultInstances.put(type, instance);
    }

    public Object dynamicMethod(int method) {
        return dispatchMethod(method);
    }

    public Object dispatchMethod(int method) {
        throw new UnsupportedOperationException(getClass().getName() + " answers no request " + method);
    }
}
