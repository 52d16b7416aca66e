package app.battery;

// SKELETON
public class AppPreferences {
}
