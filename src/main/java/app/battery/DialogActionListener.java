package app.battery;

// SKELETON
public class DialogActionListener {
}
