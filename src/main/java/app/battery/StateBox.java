package app.battery;

// SKELETON
public class StateBox {
    public Object state;
}
