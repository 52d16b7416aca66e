/*
 * Converts AtomicIntegerArray values to and from JSON arrays of integers through a Gson-style
 * TypeAdapter. read collects the elements into a list first, because the AtomicIntegerArray needs
 * its size at construction, and then copies them in order. write emits every element in index
 * order. An empty JSON array gives a zero-length array.
 */
package app.core;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicIntegerArray;

public class AtomicIntegerArrayAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonReader jsonReader) throws JsonEncodingException {
        ArrayList jsonElements = new ArrayList();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            try {
                jsonElements.add(Integer.valueOf(jsonReader.nextInt()));
            } catch (NumberFormatException e) {
                // A non-integer element is reported as a JSON syntax error instead of a bare
                // NumberFormatException.
                throw new JsonSyntaxException(e);
            }
        }
        jsonReader.endArray();
        int size = jsonElements.size();
        AtomicIntegerArray atomicIntegerArray = new AtomicIntegerArray(size);
        for (int i = 0; i < size; i++) {
            atomicIntegerArray.set(i, ((Integer) jsonElements.get(i)).intValue());
        }
        return atomicIntegerArray;
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
        AtomicIntegerArray atomicIntegerArray = (AtomicIntegerArray) obj;
        jsonWriter.beginArray();
        int length = atomicIntegerArray.length();
        for (int i = 0; i < length; i++) {
            jsonWriter.value(atomicIntegerArray.get(i));
        }
        jsonWriter.endArray();
    }
}
