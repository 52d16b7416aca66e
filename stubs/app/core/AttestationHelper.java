// Stand-in for the Open Measurement SDK's attestation service: no attestation provider is here,
// so every request ends in the callback's failure.
package app.core;

import android.content.Context;

import dramerex.c7;

public final class AttestationHelper {
    public static void requestAttestation(Context context, String mechanism, c7 callback) {
        callback.onFailure(new UnsupportedOperationException("Attestation not available: " + mechanism));
    }
}
