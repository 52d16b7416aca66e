package core;

import java.util.WeakHashMap;

/**
 * Stand-in for the view helpers' registry of per-view data.
 */
public final class ViewCompatRegistry {
    public static final WeakHashMap viewMap = new WeakHashMap();
}
