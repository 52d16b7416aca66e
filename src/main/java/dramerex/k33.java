package dramerex;

import java.util.HashSet;

/**
 * A listener registry: the set of listeners and the lock that guards it.
 */
public final class k33 {
    public final Object f = new Object();
    public final HashSet e = new HashSet();
}
