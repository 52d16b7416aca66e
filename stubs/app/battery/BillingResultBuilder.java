/*
 * Setters return this builder for chaining, and build copies both fields into a new BillingResult.
 */
package app.battery;

/**
 * Stand-in for the billing library's result builder: a response code and a debug message.
 */
public final class BillingResultBuilder {
    public int responseCode;
    public String debugMessage = "";

    public BillingResultBuilder(int responseCode) {
        this.responseCode = responseCode;
    }

    public BillingResultBuilder setResponseCode(int responseCode) {
        this.responseCode = responseCode;
        return this;
    }

    public BillingResultBuilder setDebugMessage(String debugMessage) {
        this.debugMessage = debugMessage;
        return this;
    }

    public BillingResult build() {
        BillingResult result = new BillingResult();
        result.responseCode = responseCode;
        result.debugMessage = debugMessage;
        return result;
    }
}
