package app.core;

import android.content.Context;

// SKELETON
public class AttestationHelper {
    public static Object requestAttestation(Context p0, Object p1, c7 p2) {
        return null;
    }
}
