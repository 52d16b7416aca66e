package app.core;

// SKELETON
public class FoldOperation {
}
