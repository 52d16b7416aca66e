package app.core;

// SKELETON
public class LazyStandaloneTask {
}
