package app.core;

/**
 * Text and number helpers shared by the formatting code.
 */
public final class StringFormat {
    /** The position of an enum value in its declaration. */
    public static int ordinalOf(Object value) {
        return ((Enum<?>) value).ordinal();
    }
}
