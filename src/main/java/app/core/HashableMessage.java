package app.core;

// SKELETON
public class HashableMessage {
}
