package app.core;

/**
 * Stand-in for the billing library's query result header: a response code (0 = OK) and a message.
 */
public class Header {
    public final int code;
    public final String message;

    public Header(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
