package app.core;

// SKELETON
public class WriteScheduler {
}
