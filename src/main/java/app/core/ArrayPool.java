package app.core;

// SKELETON
public class ArrayPool {
}
