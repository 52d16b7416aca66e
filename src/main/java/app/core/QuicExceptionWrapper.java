package app.core;

// SKELETON
public class QuicExceptionWrapper {
}
