package app.core;

// SKELETON
public class Interceptor {
}
