package app.core;

/**
 * Stand-in for the consent SDK's component interface: marks the objects the consent flow builds
 * its request and form from.
 */
public interface ConsentComponent {
}
