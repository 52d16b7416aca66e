package app.core;

import android.os.Parcel;

// SKELETON
public class BaseBinderProxy {
    public Parcel obtainParcel() {
        return null;
    }
    public void sendTransaction(int p0, Parcel p1) {
    }
}
