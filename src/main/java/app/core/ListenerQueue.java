package app.core;

// SKELETON
public class ListenerQueue {
}
