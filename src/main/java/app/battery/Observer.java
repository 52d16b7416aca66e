package app.battery;

// SKELETON
public interface Observer {
}
