package app.core;

/**
 * Text and number helpers shared by the formatting code.
 */
public final class StringFormat {
    /** The position of an enum value in its declaration. */
    public static int ordinalOf(Object value) {
        return ((Enum<?>) value).ordinal();
    }

    /** The prefix followed by the number, such as "size: 12". */
    public static String withInt(int value, String prefix) {
        return prefix + value;
    }

    /** The prefix followed by the value. */
    public static String concat(Object value, String prefix) {
        return prefix + value;
    }
}
