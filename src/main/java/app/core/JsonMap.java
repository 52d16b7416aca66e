package app.core;

import java.util.LinkedHashMap;

/**
 * A JSON object: its members by name, in the order they were read.
 */
public final class JsonMap extends JsonNode {
    public final LinkedHashMap<String, JsonNode> members = new LinkedHashMap<>();

    public JsonMap() {
        super(null);
    }

    /** The member with that name, or null when absent. */
    public JsonNode member(String name) {
        return members.get(name);
    }

    @Override
    public String toString() {
        return members.toString();
    }
}
