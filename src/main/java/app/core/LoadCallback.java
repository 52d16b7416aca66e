package app.core;

/**
 * Told when a load (history, stats, store page) is over, and whether it gave data.
 */
public interface LoadCallback {
    void onResult(boolean loaded);

    /** Loading starts or ends; callbacks that show no progress ignore it. */
    default void setLoading(boolean loading) {
    }
}
