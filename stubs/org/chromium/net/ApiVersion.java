package org.chromium.net;

/**
 * Stand-in for Cronet's API version (not on Maven Central). No Cronet implementation is bundled;
 * the API level given is the one of the platform's HTTP engine the app uses instead.
 */
public final class ApiVersion {
    private static final int API_LEVEL = 20;

    public static String getCronetVersion() {
        return API_LEVEL + ".0.0.0";
    }

    public static int getApiLevel() {
        return API_LEVEL;
    }

    public static int getMaximumAvailableApiLevel() {
        return API_LEVEL;
    }
}
