/*
 * Type adapter factory that returns a DefaultDateTypeAdapter only when the raw type is exactly
 * java.util.Date. It returns null for every other type.
 */
package app.core;

import java.util.Date;

public class DefaultDateAdapterFactory implements TypeAdapterFactory {
    @Override
    public final TypeAdapter create(Gson gson, TypeToken typeToken) {
        if (typeToken.rawType == Date.class) {
            return new DefaultDateTypeAdapter(DateType.DATE, 2, 2);
        }
        return null;
    }

    @Override
    public final String toString() {
        return "DefaultDateTypeAdapter#DEFAULT_STYLE_FACTORY";
    }
}
