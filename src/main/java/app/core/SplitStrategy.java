package app.core;

// SKELETON
public interface SplitStrategy {
    Iterator splitIterator(LinkedMapHolder splitter, CharSequence sequence);
}
