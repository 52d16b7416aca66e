package app.core;

import java.util.HashMap;

/**
 * Stand-in for the ads SDK's bundle of request signals: encoded values by signal number.
 */
public final class SignalBundle {
    public final HashMap<String, String> values = new HashMap<>();

    public void putValue(String key, String value) {
        values.put(key, value);
    }
}
