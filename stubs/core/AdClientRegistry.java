package core;

/**
 * Stand-in for the Mobile Ads SDK's registry of client utilities.
 */
public final class AdClientRegistry {
    public static final AdClientUtil clientUtil = new AdClientUtil();
}
