package app.core;

// SKELETON
public class DynamiteLoaderThread {
}
