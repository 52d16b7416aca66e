package app.battery;

// SKELETON
public class ConstantState {
}
