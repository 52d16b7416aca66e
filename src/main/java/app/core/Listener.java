package app.core;

/**
 * A listener kept in a listener registry until its task completes.
 */
public interface Listener {
}
