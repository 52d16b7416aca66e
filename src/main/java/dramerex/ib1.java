package dramerex;

import android.content.Context;

/**
 * Holder of the application context used by the ads code; b is the shared instance.
 */
public final class ib1 {
    public static final ib1 b = new ib1();

    public Context a;
}
