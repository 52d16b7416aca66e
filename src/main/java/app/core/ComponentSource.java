package app.core;

/**
 * Gives (or makes) the component it stands for.
 */
public interface ComponentSource {
    Object obtain();
}
