package app.core;

// SKELETON
public interface ObjectProvider {
    Object createRecord();
}
