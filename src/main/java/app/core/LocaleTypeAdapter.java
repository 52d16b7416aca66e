/*
 * Converts a Locale to and from JSON text. Writing emits locale.toString(), or null for a null
 * locale. Reading splits the string on underscores into language, country and variant.
 */
package app.core;

import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;

public class LocaleTypeAdapter extends TypeAdapter {
    @Override
    public void write(com.google.gson.stream.a out, Object value) throws IOException {
        Locale locale = (Locale) value;
        out.G(locale == null ? null : locale.toString());
    }

    @Override
    public Object read(JsonReader in) {
        int type = in.peek();
        // When peek returns 9, the reader's nextNull is called and null is returned.
        if (type == 9) {
            in.nextNull();
            return null;
        }
        String token = in.nextString();
        StringTokenizer tok = new StringTokenizer(token, "_");
        String language = tok.hasMoreElements() ? tok.nextToken() : null;
        String country = tok.hasMoreElements() ? tok.nextToken() : null;
        String variant = tok.hasMoreElements() ? tok.nextToken() : null;
        // For example, "en" gives Locale("en"), "en_US" gives Locale("en", "US") and "en_US_X"
        // gives the three-part form. A fourth part and any later ones are ignored.
        if (country == null && variant == null) {
            return new Locale(language);
        } else {
            return variant == null ? new Locale(language, country) : new Locale(language, country, variant);
        }
    }
}
