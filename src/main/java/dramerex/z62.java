package dramerex;

/**
 * Shared helper object of the request signer; it carries no state.
 */
public final class z62 {
}
