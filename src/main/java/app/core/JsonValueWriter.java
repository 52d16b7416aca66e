/*
 * Streams objects to JSON through an Android JsonWriter and chooses an encoding by runtime type.
 * writeObject handles these in order: null, numbers, byte arrays as Base64 text, other arrays and
 * collections as JSON arrays, and String-keyed maps as objects. After that it tries a per-class
 * object adapter, a per-class value adapter, enum names and finally a fallback adapter. writeField
 * writes a name, then delegates to writeObject, and can drop null fields. Adapters call back into
 * this writer for nested values, so all output shares one JsonWriter.
 */
package app.core;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class JsonValueWriter implements ValueWriter, PrimitiveWriter {
    public final ObjectWriter fallbackAdapter;
    /**
     * Set to true in the constructor and final; ensureOpen checks it before writes.
     */
    public final boolean open;
    /**
     * When true, null field values are skipped entirely, name included.
     */
    public final boolean ignoreNulls;
    public final JsonWriter jsonWriter;
    /**
     * Keyed by exact runtime class; each adapter writes an object's fields inside braces opened by
     * writeObject.
     */
    public final Map classAdapters;
    /**
     * Keyed by exact runtime class; each adapter writes one complete value with no braces added
     * around it.
     */
    public final Map typeAdapters;

    public JsonValueWriter(BufferedWriter bufferedWriter, HashMap classAdapters, HashMap typeAdapters, FallbackObjectWriter fallbackAdapter, boolean ignoreNulls) {
        this.open = true;
        this.jsonWriter = new JsonWriter(bufferedWriter);
        this.classAdapters = classAdapters;
        this.typeAdapters = typeAdapters;
        this.fallbackAdapter = fallbackAdapter;
        this.ignoreNulls = ignoreNulls;
    }

    @Override // app.core.ValueWriter
    public final ValueWriter writeNamedValue(FieldDescriptor fieldDescriptor, Object value) throws IOException {
        // Uses the descriptor's name as the JSON key, so null handling follows writeField.
        writeField(value, fieldDescriptor.name);
        return this;
    }

    @Override // app.core.PrimitiveWriter
    public final PrimitiveWriter writeString(String str) throws IOException {
        ensureOpen();
        this.jsonWriter.value(str);
        return this;
    }

    @Override // app.core.PrimitiveWriter
    public final PrimitiveWriter writeBoolean(boolean flag) throws IOException {
        ensureOpen();
        this.jsonWriter.value(flag);
        return this;
    }

    @Override // app.core.ValueWriter
    public final ValueWriter writeNamedLong(FieldDescriptor fieldDescriptor, long value) throws IOException {
        String str = fieldDescriptor.name;
        ensureOpen();
        JsonWriter jsonWriter = this.jsonWriter;
        jsonWriter.name(str);
        ensureOpen();
        jsonWriter.value(value);
        return this;
    }

    /**
     * Checks run in a fixed order and the first match wins: Number before arrays, arrays before
     * collections, maps before the adapter lookups.
     */
    public final JsonValueWriter writeObject(Object obj) throws IOException {
        JsonWriter jsonWriter = this.jsonWriter;
        if (obj == null) {
            jsonWriter.nullValue();
            return this;
        }
        if (obj instanceof Number) {
            jsonWriter.value((Number) obj);
            return this;
        } else if (obj.getClass().isArray()) {
            if (obj instanceof byte[]) {
                ensureOpen();
                // Flag 2 is Base64.NO_WRAP, so the text has no line breaks; for example, bytes
                // {1,2,3} become "AQID".
                jsonWriter.value(Base64.encodeToString((byte[]) obj, 2));
                return this;
            }
            jsonWriter.beginArray();
            if (obj instanceof int[]) {
                for (int item : (int[]) obj) {
                    jsonWriter.value(item);
                }
            } else if (obj instanceof long[]) {
                for (long item : (long[]) obj) {
                    ensureOpen();
                    jsonWriter.value(item);
                }
            } else if (obj instanceof double[]) {
                for (double item : (double[]) obj) {
                    jsonWriter.value(item);
                }
            } else if (obj instanceof boolean[]) {
                for (boolean item : (boolean[]) obj) {
                    jsonWriter.value(item);
                }
            } else if (obj instanceof Number[]) {
                // Boxed number arrays recurse, so null elements become JSON null.
                for (Number number : (Number[]) obj) {
                    writeObject(number);
                }
            } else {
                // Any other array is treated as Object[], and each element recurses through the
                // same rules.
                for (Object item : (Object[]) obj) {
                    writeObject(item);
                }
            }
            jsonWriter.endArray();
            return this;
        } else if (obj instanceof Collection) {
            jsonWriter.beginArray();
            for (Object item : (Collection) obj) {
                writeObject(item);
            }
            jsonWriter.endArray();
            return this;
        } else if (obj instanceof Map) {
            jsonWriter.beginObject();
            // Keys must be Strings; any other key type raises a ClassCastException, which is
            // rethrown as EncodingException naming the key and its class.
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                Object key = entry.getKey();
                try {
                    writeField(entry.getValue(), (String) key);
                } catch (ClassCastException e) {
                    throw new EncodingException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), e);
                }
            }
            jsonWriter.endObject();
            return this;
        } else {
            // Lookups use the exact class, so a subclass of a registered class does not match and
            // falls through.
            Encoder classAdapter = (ObjectWriter) this.classAdapters.get(obj.getClass());
            if (classAdapter != null) {
                // Object adapters write only fields, so the braces are opened and closed here
                // around them.
                jsonWriter.beginObject();
                classAdapter.encode(obj, this);
                jsonWriter.endObject();
                return this;
            }
            Encoder typeAdapter = (ValueEncoder) this.typeAdapters.get(obj.getClass());
            if (typeAdapter != null) {
                // Value adapters emit their own complete value, so no braces are added.
                typeAdapter.encode(obj, this);
                return this;
            } else if (obj instanceof Enum) {
                // Enums are written by constant name, not ordinal.
                String name = ((Enum) obj).name();
                ensureOpen();
                jsonWriter.value(name);
                return this;
            } else {
                // Anything still unmatched goes to the fallback adapter, wrapped in an object.
                jsonWriter.beginObject();
                this.fallbackAdapter.encode(obj, this);
                jsonWriter.endObject();
                return this;
            }
        }
    }

    /**
     * Example: with ignoreNulls true, writeField(null, "a") writes nothing; with it false, the
     * output is "a": null.
     */
    public final JsonValueWriter writeField(Object obj, String str) throws IOException {
        if (this.ignoreNulls) {
            if (obj == null) {
                return this;
            }
            ensureOpen();
            JsonWriter jsonWriter = this.jsonWriter;
            jsonWriter.name(str);
            writeObject(obj);
            return this;
        }
        ensureOpen();
        JsonWriter jsonWriter2 = this.jsonWriter;
        jsonWriter2.name(str);
        if (obj == null) {
            jsonWriter2.nullValue();
            return this;
        }
        writeObject(obj);
        return this;
    }

    /**
     * Reports an illegal state through Errors when the writer is no longer open.
     */
    public final void ensureOpen() {
        if (!this.open) {
            Errors.illegalState("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }
}
