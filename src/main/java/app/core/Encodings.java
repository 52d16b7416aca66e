/*
 * Keeps one shared UTF-8 Charset instance for callers to reuse.
 */
package app.core;

import java.nio.charset.Charset;

public abstract class Encodings {
    public static final Charset utf8 = Charset.forName("UTF-8");
}
