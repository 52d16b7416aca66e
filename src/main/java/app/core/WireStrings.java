package app.core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charset of strings in the wire format.
 */
public final class WireStrings {
    public static final Charset CHARSET = StandardCharsets.UTF_8;
}
