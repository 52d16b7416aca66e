package app.core;

/**
 * The app's billing client and the lock its users take; the client is null until a connection
 * was made.
 */
public final class BillingHelper {
    public static final Object lock = new Object();
    public static BillingConnection client;
}
