package app.core;

// SKELETON
public class VertexNode {
}
