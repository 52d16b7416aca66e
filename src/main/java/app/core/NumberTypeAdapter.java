/*
 * Serializes numbers in JSON, with the behaviour picked by kind. Kind 0 reads and writes doubles
 * and kind 1 reads and writes floats. Any other kind skips the value when reading and makes a
 * single writer.q() call when writing. For kinds 0 and 1, a JSON null reads as a Java null, and a
 * null value takes the writer.q() path instead of a number write.
 */
package app.core;

import java.io.IOException;

public final class NumberTypeAdapter extends TypeAdapter {
    public final int kind;

    @Override 
    public Object read(JsonReader jsonReader) throws JsonEncodingException {
        switch (this.kind) {
            case 0:
                // token 9 is a JSON null
                if (jsonReader.peek() == 9) {
                    jsonReader.nextNull();
                    return null;
                }
                return Double.valueOf(jsonReader.nextDouble());
            case 1:
                if (jsonReader.peek() == 9) {
                    jsonReader.nextNull();
                    return null;
                }
                // The value is read as a double and narrowed, so "0.1" becomes the nearest float,
                // 0.1f.
                return Float.valueOf((float) jsonReader.nextDouble());
            default:
                jsonReader.skipValue();
                return null;
        }
    }

    @Override 
    public void write(com.google.gson.stream.a writer, Object obj) throws IOException {
        switch (this.kind) {
            case 0:
                Number n = (Number) obj;
                if (n == null) {
                    writer.q();
                    return;
                } else {
                    double doubleValue = n.doubleValue();
                    NumberChecks.checkValidFloatingPoint(doubleValue);
                    writer.C(doubleValue);
                    return;
                }
            case 1:
                Number number = (Number) obj;
                if (number == null) {
                    writer.q();
                    return;
                }
                float floatValue = number.floatValue();
                NumberChecks.checkValidFloatingPoint(floatValue);
                // A non-Float value such as Double 0.1 is replaced by its float form, so the
                // written number has float precision.
                if (!(number instanceof Float)) {
                    number = Float.valueOf(floatValue);
                }
                writer.F(number);
                return;
            default:
                writer.q();
                return;
        }
    }

    public String toString() {
        switch (this.kind) {
            // Kind 2 changes only this label; read and write treat it like any other unknown kind.
            case 2:
                return "AnonymousOrNonStaticLocalClassAdapter";
            default:
                return super.toString();
        }
    }

    public NumberTypeAdapter(int i) {
        this.kind = i;
    }
}
