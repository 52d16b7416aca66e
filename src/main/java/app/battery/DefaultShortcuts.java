package app.battery;

// SKELETON
public class DefaultShortcuts {
}
