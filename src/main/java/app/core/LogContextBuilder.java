package app.core;

// SKELETON
public class LogContextBuilder {
}
