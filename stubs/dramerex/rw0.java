// Stand-in for a holder of the Open Measurement SDK (kept under its shrunk name): the pattern it
// reads a value from, and the cached hashed device id. The SDK's own pattern is not known here, so
// this one never matches.
package dramerex;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.text.Regex;

public final class rw0 {
    public static final Regex i = new Regex("(?!)(.)");
    public static final AtomicReference<Object> g = new AtomicReference<>();
}
