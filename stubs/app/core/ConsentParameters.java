package app.core;

/**
 * Stand-in for the consent SDK's request parameters.
 */
public final class ConsentParameters {
    public boolean underAgeOfConsent;
}
