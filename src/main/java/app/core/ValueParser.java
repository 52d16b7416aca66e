package app.core;

/**
 * Turns the stored value of a choice back into its type: a whole number, true or false, else the
 * text itself.
 */
public final class ValueParser {

    public static Object parse(String value) {
        if (value == null) {
            return null;
        }
        if ("true".equals(value) || "false".equals(value)) {
            return Boolean.valueOf(value);
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
