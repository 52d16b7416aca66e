package app.core;

// SKELETON
public class LruCache {
}
