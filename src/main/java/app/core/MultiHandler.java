package app.core;

// SKELETON
public class MultiHandler {
}
