package app.core;

// SKELETON
public class CompletionCallback {
}
