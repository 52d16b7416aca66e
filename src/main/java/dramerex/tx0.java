package dramerex;

/**
 * Callback of a user request: told the result, or the reason it was refused.
 */
public interface tx0 {
    void a(String error);
}
