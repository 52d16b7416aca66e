package app.core;

// SKELETON
public class ErrorResult {
}
