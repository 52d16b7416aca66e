/*
 * Result receiver that passes each result bundle, tagged "BillingClient", to zzc.zzi and then
 * throws instead of returning.
 */
package com.android.billingclient.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.ResultReceiver;

import com.google.android.gms.internal.play_billing.zzc;

final class zzax extends ResultReceiver {
    protected zzax() {
        super((Parcel) null);
    }

    @Override // android.os.ResultReceiver
    public final void onReceiveResult(int i, Bundle bundle) {
        zzc.zzi(bundle, "BillingClient");
        throw null;
    }
}
