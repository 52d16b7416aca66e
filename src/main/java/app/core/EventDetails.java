package app.core;

// SKELETON
public class EventDetails {
}
