package app.core;

/**
 * Small helpers of the request code: trimming text at both ends, and the number of an enum value.
 */
public final class MiscHelpers {
    /** The text without its first start and last end characters. */
    public static String trimEnds(int start, String text, int end) {
        return text.substring(start, text.length() - end);
    }

    /** The number of the enum value at this ordinal: values are numbered in declaration order. */
    public static Integer getNumber(int ordinal) {
        return ordinal;
    }
}
