package app.battery;

/**
 * Stand-in for the consent SDK's request parameter builder.
 */
public final class ConsentRequestBuilder {
    public boolean underAgeOfConsent;
}
