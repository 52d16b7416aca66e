package app.core;

// SKELETON
public class SelectorRunnable {
}
