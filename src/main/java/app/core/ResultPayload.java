package app.core;

/**
 * The payload a request signer's result callback receives.
 */
public final class ResultPayload {
    public final int code;
    public final String body;

    public ResultPayload(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
