package app.battery;

// SKELETON
public class InstallLock {
}
