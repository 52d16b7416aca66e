/*
 * Reads and writes values whose declared type is plain Object. Reading builds lists, string-keyed
 * maps, strings, doubles, booleans or null from the next JSON token, recursing into nested arrays
 * and objects. Writing looks up the adapter for the value's runtime class and delegates to it.
 */
package app.battery;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ObjectTypeAdapter extends TypeAdapter<Object> {
    /**
     * Returns null for every raw type except Object itself, so other factories handle all other
     * types.
     */
    public static final AdapterCreator factory = new AdapterCreator() {
        @Override
        public <T> TypeAdapter<T> createAdapter(final Gson gson, TypeToken<T> type) {
            Class<? super T> rawType = type.rawType;
            if (rawType != Object.class) {
                return null;
            }
            return (TypeAdapter<T>) new ObjectTypeAdapter(gson);
        }
    };

    public final Gson gson;

    public ObjectTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        // Dispatch on the ordinal of the next token.
        int ordinal = in.peek().ordinal();
        switch (ordinal) {

            // Arrays become ArrayLists whose elements are read recursively in order.
            case 0:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(read(in));
                }
                in.endArray();
                return list;

            case 2:
                // Objects become insertion-ordered maps; a repeated name keeps its last value.
                Map<String, Object> map = new LinkedTreeMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    map.put(in.nextName(), read(in));
                }
                in.endObject();
                return map;

            case 5:
                return in.nextString();

            case 6:
                // Every number is read as a double, so integers come back as Double.
                return in.nextDouble();

            case 7:
                return in.nextBoolean();

            case 8:
                in.nextNull();
                return null;

            // Any other token ordinal throws IllegalStateException.
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }

        // The adapter is chosen by the value's runtime class, not by the declared Object type.
        TypeAdapter<Object> typeAdapter = (TypeAdapter<Object>) gson.getAdapter(new TypeToken<>(value.getClass()));
        // A bare Object resolves back to this adapter; delegating would recurse forever, so it is
        // written as an empty object instead.
        if (typeAdapter instanceof ObjectTypeAdapter) {
            writer.beginObject();
            writer.endObject();
            return;
        }

        typeAdapter.write(writer, value);
    }
}
