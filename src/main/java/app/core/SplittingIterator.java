package app.core;

// SKELETON
public class SplittingIterator {
}
