package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

// SKELETON
public interface RemoteCall {
    void accept(Object o, Object o1) throws RemoteException;
}
