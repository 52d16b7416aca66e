package app.core;

import java.util.List;

/**
 * Keeps the purchases a store update reported as made: their products are owned from now on, and
 * the pro check is made again.
 */
public final class Ins {
    public static void store(List<?> purchases) {
        ListUtils.process(purchases);
        PrefsHolder.keyChecked = null;
    }
}
