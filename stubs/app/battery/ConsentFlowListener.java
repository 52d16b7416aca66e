package app.battery;

// SKELETON
public interface ConsentFlowListener {
}
