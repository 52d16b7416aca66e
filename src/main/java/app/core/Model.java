package app.core;

/**
 * A screen's model, kept across configuration changes; cleared when replaced or no longer used.
 */
public interface Model {
    void clear();
}
