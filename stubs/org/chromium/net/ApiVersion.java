package org.chromium.net;

// SKELETON
public class ApiVersion {
    public static Object getCronetVersion() {
        return null;
    }
    public static int getApiLevel() {
        return 0;
    }
    public static int getMaximumAvailableApiLevel() {
        return 0;
    }
}
