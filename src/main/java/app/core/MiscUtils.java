package app.core;

import android.content.Context;

/**
 * Small helpers: the current time, string building, and scaling of graph values.
 */
public class MiscUtils {

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String concat(Object a, String b) {
        return String.valueOf(a) + b;
    }

    public static String concat(Object a, String b, String c) {
        return String.valueOf(a) + b + c;
    }

    public static String concat2(String a, String b) {
        return a + b;
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    public static String concat4(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    /** prefix, the number, suffix: wrapInt(3, "#", " block") gives "#3 block". */
    public static String wrapInt(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String buildString(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static StringBuilder builderOf5(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    public static void appendAll(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a).append(b).append(c).append(d);
    }

    public static void appendDuration(long value, StringBuilder sb, String separator) {
        sb.append(value).append(separator);
    }

    /** The preference key of a widget: the key resource followed by the widget id. */
    public static String buildKey(Context context, int keyRes, StringBuilder sb, int widgetId) {
        return sb.append(context.getString(keyRes)).append(widgetId).toString();
    }

    /** The height of a value above the graph bottom: (value - min) scaled from range to height. */
    public static int scaleValue(int value, int min, int height, int range) {
        if (range == 0) {
            return 0;
        }
        return (int) ((long) (value - min) * height / range);
    }

    /** The change from last to current, per scale units of time: (curr - last) * scale / time. */
    public static int scaledDelta(int curr, int last, int scale, int time) {
        if (time == 0) {
            return 0;
        }
        return (int) ((long) (curr - last) * scale / time);
    }
}
