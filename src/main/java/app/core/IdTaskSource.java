package app.core;

/**
 * The producing side of the app set id task.
 */
public final class IdTaskSource extends TaskSource {
}
