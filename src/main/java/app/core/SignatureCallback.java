package app.core;

/**
 * Hands the result of a signature check to the waiting value: "" when the check failed.
 */
public final class SignatureCallback {
    public final DeferredValue value;

    public SignatureCallback(DeferredValue value) {
        this.value = value;
    }

    public void onResult(String result) {
        value.set(result == null ? "" : result);
    }
}
