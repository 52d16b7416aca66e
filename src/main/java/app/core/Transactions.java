package app.core;

/**
 * Transaction codes of the one-way callbacks.
 */
public final class Transactions {
    public static final int CODE = 1;
}
