package app.core;

// SKELETON
public interface ConfigProvider {
    Object get();
}
