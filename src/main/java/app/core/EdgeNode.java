package app.core;

// SKELETON
public class EdgeNode {
}
