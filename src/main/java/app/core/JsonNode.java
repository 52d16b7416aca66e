package app.core;

import java.util.ArrayList;
import java.util.Map;

/**
 * A node of a parsed JSON tree: an object (JsonMap), an array (JsonArrayNode) or a string value.
 * The as* accessors fail with IllegalStateException on a node of another kind.
 */
public class JsonNode {
    public final String value;

    public JsonNode(String value) {
        this.value = value;
    }

    public Map<String, JsonNode> asMap() {
        return asObject().members;
    }

    public JsonArrayNode asArray() {
        if (this instanceof JsonArrayNode) {
            return (JsonArrayNode) this;
        }
        throw new IllegalStateException("Not a JSON Array: " + this);
    }

    public JsonMap asObject() {
        if (this instanceof JsonMap) {
            return (JsonMap) this;
        }
        throw new IllegalStateException("Not a JSON Object: " + this);
    }

    public String asString() {
        if (value == null) {
            throw new IllegalStateException("Not a JSON value: " + this);
        }
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
