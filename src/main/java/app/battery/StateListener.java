package app.battery;

// SKELETON
public class StateListener {
}
