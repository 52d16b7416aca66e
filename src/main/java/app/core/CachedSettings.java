/*
 * Creates the singleton, runs init on ClassRegistry's SettingsSpec entry, and then sets
 * DEFAULT_CONFIG to the uninitialized marker, all once at class load.
 */
package app.core;

public final class CachedSettings {
     public static final CachedSettings INSTANCE;
     public static final UninitializedMarker DEFAULT_CONFIG;

     public CachedSettings() {
     }

     static {
          CachedSettings configs = new CachedSettings();
          INSTANCE = configs;
          ClassRegistry.lookup(SettingsSpec.class).init();
          DEFAULT_CONFIG = UninitializedMarker.UNINITIALIZED;
     }
}
