package app.battery;

// SKELETON
public class ConsentInfoHolder {
}
