package com.android.billingclient.api;
import java.util.ArrayList;

// SKELETON
public class Purchase {
    public static ArrayList getSkus() {
        return null;
    }
}
