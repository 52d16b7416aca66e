package com.google.android.gms.internal.consent_sdk;

import android.content.Context;

import com.google.android.ump.ConsentInformation;

/**
 * Stand-in for the consent SDK's entry point: zza(context).zzb() gives the consent information.
 */
public final class zzd {
    private static ConsentInformation information;

    public static zzd zza(Context context) {
        return new zzd();
    }

    public ConsentInformation zzb() {
        synchronized (zzd.class) {
            if (information == null) {
                information = new ConsentInformation();
            }
            return information;
        }
    }
}
