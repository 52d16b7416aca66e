package com.android.billingclient.api;

// SKELETON
public class Purchase {
    public static Object getSkus() {
        return null;
    }
}
