package app.core;

import java.util.WeakHashMap;

/**
 * The views ViewHelper gave a listener, with that listener; a view leaves once it is collected.
 */
public final class ViewRegistry {
    public static final WeakHashMap<android.view.View, Object> views = new WeakHashMap<>();
}
