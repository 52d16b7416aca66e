package app.core;

// SKELETON
public class NetworkExceptionWrapper {
}
