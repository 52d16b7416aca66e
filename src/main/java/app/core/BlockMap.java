package app.core;

/**
 * The block table that the secure profiles keep beside their SHA-512 digest.
 */
public final class BlockMap {
}
