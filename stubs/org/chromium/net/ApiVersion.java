package org.chromium.net;

// SKELETON
public class ApiVersion {
    public static Object getCronetVersion() {
        return null;
    }
    public static Object getApiLevel() {
        return null;
    }
    public static Object getMaximumAvailableApiLevel() {
        return null;
    }
}
