/*
 * Holds one shared SettingsDefaults instance, created once when the interface initializes.
 */
package app.battery;

public interface AppDefaults {
	SettingsDefaults DEFAULTS = new SettingsDefaults();
}
