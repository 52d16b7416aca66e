package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the consent SDK's stored consent values, read as a map of key to value.
 */
public final class ConsentOptions {
    public final HashMap<String, String> values = new HashMap<>();

    public Map<String, String> toMap() {
        return new HashMap<>(values);
    }
}
