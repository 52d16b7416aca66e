package app.core;

// SKELETON
public class HttpExceptionWrapper {
}
