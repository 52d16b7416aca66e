package app.core;

// SKELETON
public class KeySetView {
}
