package app.core;

// SKELETON
public class WriteFailedException {
}
