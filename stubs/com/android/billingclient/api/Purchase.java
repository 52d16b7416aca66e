package com.android.billingclient.api;

import java.util.ArrayList;

/**
 * Stand-in for the billing library's purchase: the products it covers.
 */
public final class Purchase {
    public final ArrayList<String> skus = new ArrayList<>();

    public ArrayList<String> getSkus() {
        return new ArrayList<>(skus);
    }

    /** The products of the purchase. */
    public ArrayList<String> a() {
        return getSkus();
    }
}
