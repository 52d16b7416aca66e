package dramerex;

import app.core.JsonMap;
import app.core.JsonNode;

/**
 * Typed reads of JSON object members with a default for absent or unreadable values.
 */
public final class d62 {
    public static String a(JsonMap object, String name, String defaultValue) {
        JsonNode node = object.member(name);
        return node != null && node.value != null ? node.value : defaultValue;
    }

    public static int a(JsonMap object, String name, int defaultValue) {
        JsonNode node = object.member(name);
        if (node == null || node.value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(node.value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
