package app.core;

/**
 * Supplies a value: get computes or returns it, obtain is the same for callers that name it so.
 */
public interface Provider2 {
    Object get();

    default Object obtain() {
        return get();
    }
}
