package app.core;

// SKELETON
public class ValueSource {
}
