package app.core;

/**
 * Access to the graph preferences of LimbMath.
 */
public interface PrefsHelper {
}
