package app.battery;

/**
 * Stand-in for the ad consent flow's callback: a consent result callback the form listener keeps.
 */
public interface AdConsentCallback extends ConsentResultCallback {
}
