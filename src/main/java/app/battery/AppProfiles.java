package app.battery;

/**
 * The app's profile hooks. The profile service loads the app's own subclass by name
 * (lib3c.ui.lib3c_app_profiles) and falls back to this base when the app declares none, as this
 * app does.
 */
public class AppProfiles {
}
