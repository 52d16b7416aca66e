package app.battery;

// SKELETON
public class n6 {
}
