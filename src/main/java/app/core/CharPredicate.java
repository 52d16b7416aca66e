package app.core;

// SKELETON
public interface CharPredicate {
}
