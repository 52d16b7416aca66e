/*
 * Converts Boolean values to and from JSON string form: read consumes a null and returns null when
 * the peeked token is 9, and otherwise parses the next string; write passes the value's text, or
 * "null" for a null value, to the writer.
 */
package app.core;

import java.io.IOException;

public class BooleanAsStringAdapter extends ValueAdapter {
    @Override
    public final Object read(JsonTokenReader reader) {
        if (reader.peekToken() == 9) {
            reader.nextNull();
            return null;
        }
        // Boolean.valueOf yields true only for "true" in any letter case; every other string gives
        // false.
        return Boolean.valueOf(reader.nextString());
    }

    @Override
    public final void write(com.google.gson.stream.a writer, Object value) throws IOException {
        Boolean bool = (Boolean) value;
        writer.G(bool == null ? "null" : bool.toString());
    }
}
