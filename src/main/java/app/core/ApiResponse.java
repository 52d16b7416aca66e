package app.core;

/**
 * The answer to a request to the community server: the HTTP status (0 when no answer came) and
 * the body, when one was read.
 */
public class ApiResponse {
    public final int code;
    public final String body;

    public ApiResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
