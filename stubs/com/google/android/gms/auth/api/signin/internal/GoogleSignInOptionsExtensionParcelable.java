package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;

/**
 * Stand-in for Play services' sign-in option extension: a version, a type and its bundle.
 */
public class GoogleSignInOptionsExtensionParcelable {
    public final int version;
    public final int type;
    public final Bundle bundle;

    public GoogleSignInOptionsExtensionParcelable(int version, int type, Bundle bundle) {
        this.version = version;
        this.type = type;
        this.bundle = bundle;
    }
}
