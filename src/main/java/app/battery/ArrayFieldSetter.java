package app.battery;

// SKELETON
public class ArrayFieldSetter {
}
