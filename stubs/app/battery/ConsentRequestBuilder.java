package app.battery;

// SKELETON
public class ConsentRequestBuilder {
    public Object underAgeOfConsent;
}
