package app.core;

// SKELETON
public class SwapHolder {
}
