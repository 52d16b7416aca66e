package app.core;

// SKELETON
public class DeviceProfile {
}
