package app.core;

// SKELETON
public class ActivityCallbacks {
}
