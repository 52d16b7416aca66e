package app.battery;

// Marker interface
public interface Tag {
}
