package app.core;

// SKELETON
public class ConsentDependency {
}
