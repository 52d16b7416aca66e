package app.core;

// SKELETON
public class ReceiverResultImpl {
}
