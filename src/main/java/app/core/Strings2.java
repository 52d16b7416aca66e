package app.core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charset of strings in messages.
 */
public final class Strings2 {
    public static final Charset CHARSET = StandardCharsets.UTF_8;
}
