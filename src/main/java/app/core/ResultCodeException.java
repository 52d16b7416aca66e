package app.core;

// SKELETON
public class ResultCodeException {
}
