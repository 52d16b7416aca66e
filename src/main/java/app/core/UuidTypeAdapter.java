/*
 * Adapter between UUID values and JSON strings; nulls are passed through as JSON null in both
 * directions.
 */
package app.core;

import java.io.IOException;
import java.util.UUID;

public class UuidTypeAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonReader in) {
        // On token code 9 the null is consumed with nextNull and null is returned.
        if (in.peek() == 9) {
            in.nextNull();
            return null;
        }
        String nextString = in.nextString();
        try {
            return UUID.fromString(nextString);
        } catch (IllegalArgumentException e) {
            // A string that UUID.fromString rejects becomes a JsonSyntaxException naming the text
            // and the reader path, with the original exception as cause.
            throw new JsonSyntaxException(StringConcat.builder("Failed parsing '", nextString, "' as UUID; at path ").append(in.getPath(true)).toString(), e);
        }
    }

    @Override
    public final void write(com.google.gson.stream.JsonWriter out, Object value) throws IOException {
        UUID uuid = (UUID) value;
        out.value(uuid == null ? null : uuid.toString());
    }
}
