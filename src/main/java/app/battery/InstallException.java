package app.battery;

// SKELETON
public class InstallException {
}
