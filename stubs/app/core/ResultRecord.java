package app.core;

/**
 * Stand-in for the billing library's log message: the result of a billing call.
 */
public final class ResultRecord {
    public int code;
}
