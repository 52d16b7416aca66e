package com.android.billingclient.api;

import android.os.ResultReceiver;

// SKELETON
public class ProxyBillingActivityV2 {
    public ResultReceiver e;
    public void finish() {
    }
}
