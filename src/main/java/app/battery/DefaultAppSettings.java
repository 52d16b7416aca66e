package app.battery;

// SKELETON
public class DefaultAppSettings {
}
