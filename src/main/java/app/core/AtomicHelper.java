package app.core;

// SKELETON
public class AtomicHelper {
}
