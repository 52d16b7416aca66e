package app.core;

import android.os.Parcel;

// SKELETON
public class Proxy {
    public Parcel obtainParcel() {
        return null;
    }
    public void transact(int p0, Parcel p1) {
    }
}
