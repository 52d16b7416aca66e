package app.core;

import java.math.BigDecimal;

/**
 * Text and number helpers: JSON string escaping, decimal parsing, lenient message formatting,
 * bit interleaving for binary-field squaring, and routing of uncaught coroutine exceptions.
 */
public final class NumberParser {
    /** s with quotes, backslashes and control characters escaped for a JSON string. */
    public static String escapeJson(String s) {
        StringBuilder out = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.toString();
    }

    public static Number parseDecimal(String value) {
        return new BigDecimal(value);
    }

    /**
     * Fills each %s of template with the next argument; arguments left over are appended in
     * square brackets.
     */
    public static String lenientFormat(String template, Object... args) {
        StringBuilder out = new StringBuilder(template.length() + 16 * args.length);
        int start = 0;
        int i = 0;
        while (i < args.length) {
            int at = template.indexOf("%s", start);
            if (at == -1) {
                break;
            }
            out.append(template, start, at).append(args[i++]);
            start = at + 2;
        }
        out.append(template, start, template.length());
        if (i < args.length) {
            out.append(" [").append(args[i++]);
            while (i < args.length) {
                out.append(", ").append(args[i++]);
            }
            out.append(']');
        }
        return out.toString();
    }

    /**
     * Spreads the bits of the first count words of x over twice as many words of z (bit k goes to
     * bit 2k): the square of x in a binary field before reduction.
     */
    public static void interleave(int count, long[] x, long[] z) {
        for (int i = 0; i < count; i++) {
            z[2 * i] = expand32((int) x[i]);
            z[2 * i + 1] = expand32((int) (x[i] >>> 32));
        }
    }

    private static long expand32(int bits) {
        long result = 0;
        for (int k = 0; k < 32; k++) {
            if ((bits & (1 << k)) != 0) {
                result |= 1L << (2 * k);
            }
        }
        return result;
    }

    /** An exception a coroutine did not catch goes to the context's handlers. */
    public static void handleException(ContextElement context, Throwable exception) {
        RequestSigner.handleUncaughtCoroutineException(context, exception);
    }
}
