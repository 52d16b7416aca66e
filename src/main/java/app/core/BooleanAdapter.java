/*
 * Gson type adapter that reads a JSON boolean, a boolean written as a string, or null, and writes
 * a Boolean back.
 */
package app.core;

import java.io.IOException;

public class BooleanAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonReader jsonReader) {
        int token = jsonReader.peek();
        // 9: null token, 6: string token
        if (token == 9) {
            jsonReader.nextNull();
            return null;
        }
        if (token == 6) {
            // parseBoolean gives true only for "true", ignoring case, so a string such as "yes"
            // reads as false.
            return Boolean.parseBoolean(jsonReader.nextString());
        }
        return jsonReader.nextBoolean();
    }

    @Override
    public final void write(com.google.gson.stream.JsonWriter writer, Object obj) throws IOException {
        writer.value((Boolean) obj);
    }
}
