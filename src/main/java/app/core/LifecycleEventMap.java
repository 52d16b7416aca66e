/*
 * Builds, once at class load, a table from LifecycleEvent ordinals to switch case numbers 1 to 7.
 */
package app.core;

/**
 * Lookup table from LifecycleEvent ordinals to switch case indexes.
 */
public abstract class LifecycleEventMap {
    public static final int[] $SwitchMap$c$LifecycleEvent;

    static {
        // Ordinals not assigned below stay 0. Each store is wrapped separately, so a constant
        // missing at run time raises NoSuchFieldError, which is caught and leaves only that entry
        // 0.
        int[] map = new int[LifecycleEvent.values().length];
        try {
            map[LifecycleEvent.ON_CREATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[LifecycleEvent.ON_START.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[LifecycleEvent.ON_RESUME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[LifecycleEvent.ON_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[LifecycleEvent.ON_STOP.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[LifecycleEvent.ON_DESTROY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            map[LifecycleEvent.ON_ANY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$c$LifecycleEvent = map;
    }
}
