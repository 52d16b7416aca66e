package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

/**
 * Stand-in for Play services' remote call: runs a request against a connected client and completes its task source.
 */
public interface RemoteCall {
    void accept(Object o, Object o1) throws RemoteException;
}
