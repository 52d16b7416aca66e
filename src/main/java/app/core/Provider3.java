package app.core;

/**
 * The installed security provider the secure profiles need.
 */
public interface Provider3 {
}
