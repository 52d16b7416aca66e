package app.core;

/**
 * Stand-in for the billing library's log message: a purchase event.
 */
public final class PurchaseEvent {
    public int code;
}
