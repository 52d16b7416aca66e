package com.google.android.gms.common.internal;

/**
 * Stand-in for Play services' caller identity: a uid and a package name.
 */
public class ClientIdentity {
    public final int uid;
    public final String packageName;

    public ClientIdentity(int uid, String packageName) {
        this.uid = uid;
        this.packageName = packageName;
    }
}
