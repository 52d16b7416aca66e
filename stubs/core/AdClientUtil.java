package core;

/**
 * Stand-in for the Mobile Ads SDK's client utilities.
 */
public final class AdClientUtil {
}
