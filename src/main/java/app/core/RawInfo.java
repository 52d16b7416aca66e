package app.core;

// SKELETON
public class RawInfo {
}
