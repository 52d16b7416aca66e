/*
 * JSON type adapter for java.sql.Time, offered through a factory that answers only for that exact
 * raw type. Reading accepts a null token or a string parsed by the shared SimpleDateFormat.
 * Writing emits null or the formatted string. Both directions synchronize on the adapter because
 * SimpleDateFormat is not thread-safe.
 */
package app.core;

import java.io.IOException;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class SqlTimeAdapter extends JsonTypeAdapter {
    public static final JsonAdapterFactory FACTORY = new JsonAdapterFactory() {
        @Override // app.core.JsonAdapterFactory
        public final JsonTypeAdapter create(JsonMapper mapper, TypeInfo typeInfo) {
            if (typeInfo.rawType == Time.class) {
                // The int argument only selects the public constructor; its value is ignored.
                return new SqlTimeAdapter(0);
            }
            // Null tells the caller this factory does not handle the type.
            return null;
        }
    };
    public final SimpleDateFormat formatter;

    private SqlTimeAdapter() {
        this.formatter = new SimpleDateFormat("");
    }

    public SqlTimeAdapter(int unused) {
        this();
    }

    @Override // app.core.JsonTypeAdapter
    public final Object read(JsonInput reader) {
        // 9 is the null token
        if (reader.peekToken() == 9) {
            reader.skipNull();
            return null;
        }
        String text = reader.readString();
        synchronized (this) {
            // The time zone is saved and restored in finally, so a parse that changes the
            // formatter's zone does not affect later calls.
            TimeZone timeZone = this.formatter.getTimeZone();
            try {
                try {
                    return new Time(this.formatter.parse(text).getTime());
                } catch (ParseException e) {
                    // The message carries the bad text and the reader's path, which locates the
                    // failing input.
                    throw new JsonParseError("Failed parsing '" + text + "' as SQL Time; at path " + reader.getPath(true), e);
                }
            } finally {
                this.formatter.setTimeZone(timeZone);
            }
        }
    }

    @Override // app.core.JsonTypeAdapter
    public final void write(com.google.gson.stream.a writer, Object obj) throws IOException {
        String string;
        Time time = (Time) obj;
        // A null time takes a separate writer call and never reaches the formatter.
        if (time == null) {
            writer.q();
            return;
        }
        synchronized (this) {
            string = this.formatter.format(time);
        }
        writer.G(string);
    }
}
