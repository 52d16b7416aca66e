/*
 * Static text helpers with no shared state: a null-or-empty check, appending a formatted duration,
 * and many joins that put a prefix, numbers and separators together by plain concatenation, plus
 * dropLast, which cuts trailing characters without going below zero.
 */
package app.core;

import java.util.logging.Logger;

/**
 * The string joins of the compiled string templates, and small text helpers: static utility
 * methods pertaining to {@link String} instances.
 */
public final class StringUtils {

    private static final Logger logger = Logger.getLogger(StringUtils.class.getName());

    public static boolean isNullOrEmpty(String string) {
        // Null is tested first, so isEmpty never runs on null; both null and "" give true.
        return string == null || string.isEmpty();
    }

    /** Appends the duration as text, then separator. */
    public static void appendFormatted(long millis, StringBuilder builder, String separator) {
        // The separator follows each duration, so repeated calls chain entries and leave a
        // separator after the last one.
        builder.append(DurationFormat.format(millis)).append(separator);
    }

    public static String appendIndex(int index, String prefix) {
        return prefix + index;
    }

    public static StringBuilder builderWithInt(int value, String prefix, String suffix) {
        // Returns the builder, not a String, so callers can keep appending, for example through
        // concat(builder, value, suffix).
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static String concat(StringBuilder builder, Object value, String suffix) {
        // Changes the caller's builder before turning it into a String.
        return builder.append(value).append(suffix).toString();
    }

    public static String concat(int value, String prefix) {
        return prefix + value;
    }

    public static String concatInt(int value, String prefix) {
        return prefix + value;
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    /** text without its last count characters. */
    public static String dropLast(int count, String text, int flags) {
        // Math.max keeps the end index at zero or above: dropLast(5, "abc", 0) gives "" rather
        // than throwing, and dropLast(1, "abc", 0) gives "ab". A negative count puts the end past
        // the length, and substring throws.
        return text.substring(0, Math.max(0, text.length() - count));
    }

    public static String trimEnd(int count, String text, int flags) {
        return dropLast(count, text, flags);
    }

    public static String formatNumber(int value) {
        return String.valueOf(value);
    }

    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }

    /** The file name prefix of a widget type's saved settings. */
    public static String toPrefix(int widgetType) {
        // For example, widget type 3 gives "widget3".
        return "widget" + widgetType;
    }

    public static String withInt(int value, String prefix) {
        return prefix + value;
    }

    public static String withLong(String prefix, long value) {
        return prefix + value;
    }

    public static String withPrefix(long value, String prefix) {
        return prefix + value;
    }

    public static String withTwoInts(int first, int second, String prefix, String middle) {
        // The order is prefix, first, middle, second: withTwoInts(1, 2, "(", ",") gives "(1,2".
        return prefix + first + middle + second;
    }

    public static String withValue(int value, String prefix) {
        return prefix + value;
    }

    public static String withValues(int first, int second, String prefix, String middle) {
        return prefix + first + middle + second;
    }
}
