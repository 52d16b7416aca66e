package app.core;

import java.util.List;

/**
 * Small shared helpers: string builders, list access from the end, and the values of the int
 * constant sets numbered from 1 (1 to n).
 */
public final class ErrorMapper {

    /** A builder holding the path followed by the separator, for example "a.txt" + "." */
    public static StringBuilder startPath(String path, String separator) {
        return new StringBuilder().append(path).append(separator);
    }

    /** A builder starting with the text. */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /** The item at the position counted from the end: 1 is the last. */
    public static Object getFromEnd(List<?> list, int position) {
        return list.get(list.size() - position);
    }

    /** The ordinal of a constant numbered from 1: 1 is the first. */
    public static int ordinal(int code) {
        return code - 1;
    }

    /** The values of a constant set of the given size: 1 to count. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
