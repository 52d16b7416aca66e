package app.core;

/**
 * Names the component it provides, for its log lines.
 */
public interface ComponentProvider {
    String getTag();
}
