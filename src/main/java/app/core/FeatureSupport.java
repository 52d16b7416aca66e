/*
 * A contract that answers, for each integer value, whether a feature is supported and whether it
 * is enabled.
 */
package app.core;

public interface FeatureSupport {
    boolean isFeatureEnabled(int value);

    boolean isSupported(int value);
}
