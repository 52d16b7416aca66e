package app.core;

// SKELETON
public interface ComponentProvider {
    String getTag();
}
