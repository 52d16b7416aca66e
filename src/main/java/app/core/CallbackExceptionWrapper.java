package app.core;

// SKELETON
public class CallbackExceptionWrapper {
}
