package app.core;

// SKELETON
public class ValuesView {
}
