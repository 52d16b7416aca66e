package app.battery;

// SKELETON
public class InitActivityTask {
}
