package app.battery;

// SKELETON
public class PatchSource {
}
