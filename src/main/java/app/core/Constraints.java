package app.core;

// SKELETON
public class Constraints {
}
