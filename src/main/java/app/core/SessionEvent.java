package app.core;

// SKELETON
public class SessionEvent {
}
