package app.battery;

import java.util.ArrayList;

/**
 * String helpers of the app.battery code.
 */
public final class StringUtils {
    public static String concat(String first, int firstValue, String second, int secondValue) {
        return first + firstValue + second + secondValue;
    }

    /** The stored name of a type: an enum's name, anything else as text. */
    public static String typeName(Object type) {
        return type instanceof Enum ? ((Enum<?>) type).name() : String.valueOf(type);
    }

    /** Splits at every separator; empty parts are kept. */
    public static String[] splitBy(String text, char separator) {
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == separator) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }
}
