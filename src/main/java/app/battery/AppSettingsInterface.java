package app.battery;

// SKELETON
public class AppSettingsInterface {
}
