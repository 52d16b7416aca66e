package app.core;

// SKELETON
public class RawMessageInfo {
}
