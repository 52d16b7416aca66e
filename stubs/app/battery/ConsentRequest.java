package app.battery;

/**
 * Stand-in for the consent SDK's request parameters.
 */
public final class ConsentRequest {
    public final boolean underAgeOfConsent;

    public ConsentRequest(ConsentRequestBuilder builder) {
        this.underAgeOfConsent = builder.underAgeOfConsent;
    }
}
