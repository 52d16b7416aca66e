package app.battery;

// SKELETON
public class StateManager {
}
