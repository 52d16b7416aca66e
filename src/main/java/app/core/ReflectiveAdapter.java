/*
 * Reads a JSON object into a fresh accumulator, one property at a time. Each property name is
 * looked up in the bound field map, and names with no binding are skipped. The subclass then turns
 * the accumulator into the result. The order is fixed: read calls createInstance, then readField
 * for each matched name, then build. Writing walks the bound field list in order and lets each
 * bound field emit itself.
 */
package app.core;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes an object one bound field at a time.
 */
public abstract class ReflectiveAdapter extends TypeAdapter {
  /**
   * Supplies both views of the bindings: the map keyed by JSON name is used for reading, and the
   * ordered list is used for writing.
   */
  public final DataSnapshot bound;

  public ReflectiveAdapter(DataSnapshot bound) {
    this.bound = bound;
  }

  public abstract Object createInstance();

  public abstract Object build(Object accumulator);

  public abstract void readField(Object accumulator, JsonReader value, BoundField field)
      throws JsonParseException, IllegalAccessException, MalformedURLException, UnknownHostException;

  /**
   * A null token returns null without creating an instance. An IllegalStateException from the
   * reader is rethrown as a JsonSyntaxException.
   */
  @Override public final Object read(JsonReader reader) throws JsonParseException, MalformedURLException, UnknownHostException {
    // 9 is the NULL token
    if (reader.peek() == 9) {
      reader.nextNull();
      return null;
    }

    Object accumulator = createInstance();
    Map<String, BoundField> bindings = bound.map;

    try {
      reader.beginObject();
      while (reader.hasNext()) {
        String name = reader.nextName();
        BoundField field = bindings.get(name);
        // An unbound name still has its value consumed, so the reader stays on the next name. A
        // name that appears twice calls readField once for each occurrence.
        if (field == null) {
          reader.skipValue();
          continue;
        }

        readField(accumulator, reader, field);
      }
    } catch (IllegalStateException e) {
      throw new JsonSyntaxException(e);
    } catch (IllegalAccessException e) {
      // An access failure is logged as a warning and read returns null, so endObject and build are
      // never reached.
      Object logger = ReflectionFilters.LOGGER;
      Log2.warn("Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
      return null;
    }
    reader.endObject();
    return build(accumulator);
  }

  @SuppressWarnings("unchecked")
  @Override public final void write(com.google.gson.stream.a writer, Object value) throws IOException {
    // A null value takes the single writer call and writes no fields.
    if (value == null) {
      writer.q();
      return;
    }

    writer.d();
    try {
      // Fields are written in list order. An IllegalAccessException logs a warning and returns
      // before the closing writer call.
      for (BoundField boundField : (List<BoundField>) bound.list) {
        boundField.write(writer, value);
      }
    } catch (IllegalAccessException e) {
      Object logger = ReflectionFilters.LOGGER;
      Log2.warn("Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
      return;
    }
    writer.g();
  }
}
