package app.core;

import java.util.ArrayList;

/**
 * A JSON array: its elements in order.
 */
public final class JsonArrayNode extends JsonNode {
    public final ArrayList<JsonNode> elements = new ArrayList<>();

    public JsonArrayNode() {
        super(null);
    }

    @Override
    public String toString() {
        return elements.toString();
    }
}
