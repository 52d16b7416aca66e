package app.core;

// SKELETON
public class CompleterFuture {
}
