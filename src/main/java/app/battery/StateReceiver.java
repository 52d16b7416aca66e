package app.battery;

// SKELETON
public class StateReceiver {
}
