/*
 * Process-wide holders: a thread-local slot, a weakly keyed map, and a shared lock object.
 */
package app.core;

import java.util.WeakHashMap;

public abstract class StaticCaches {
    public static final ThreadLocal threadLocalValue = new ThreadLocal();
    public static final WeakHashMap cache = new WeakHashMap(0);
    public static final Object lock = new Object();
}
