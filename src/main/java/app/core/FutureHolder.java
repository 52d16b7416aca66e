package app.core;

// SKELETON
public class FutureHolder {
}
