package app.battery;

// SKELETON
public class ConsentDismissListener {
}
