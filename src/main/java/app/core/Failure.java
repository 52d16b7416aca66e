package app.core;

// SKELETON
public class Failure {
}
