package app.core;

// SKELETON
public class ErrorInfo2 {
}
