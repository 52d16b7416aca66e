package com.android.billingclient.api;

import android.app.Activity;
import android.os.ResultReceiver;

/**
 * Stand-in for the billing library's proxy activity of external offers: the receiver (e) that
 * gets the result of the offer dialog.
 */
public class ProxyBillingActivityV2 extends Activity {
    public ResultReceiver e;
}
