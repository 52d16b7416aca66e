package app.core;

// SKELETON
public class FlowState {
}
