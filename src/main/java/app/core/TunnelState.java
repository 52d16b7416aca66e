package app.core;

// SKELETON
public class TunnelState {
    public Object state;
}
