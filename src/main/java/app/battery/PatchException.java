package app.battery;

// SKELETON
public class PatchException {
}
