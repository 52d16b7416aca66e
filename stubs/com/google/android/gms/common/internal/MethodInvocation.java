package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' record of one API method call inside TelemetryData: which method
 * and the status it ended with.
 */
public class MethodInvocation implements Parcelable {
    public static final Parcelable.Creator<MethodInvocation> CREATOR = new Parcelable.Creator<MethodInvocation>() {
        @Override
        public MethodInvocation createFromParcel(Parcel source) {
            return new MethodInvocation(source.readInt(), source.readInt());
        }

        @Override
        public MethodInvocation[] newArray(int size) {
            return new MethodInvocation[size];
        }
    };

    public final int methodKey;
    public final int resultStatusCode;

    public MethodInvocation(int methodKey, int resultStatusCode) {
        this.methodKey = methodKey;
        this.resultStatusCode = resultStatusCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Play services writes this record as a field-tagged safe parcel with more fields, such as
        // call timings; this stub writes only two bare ints.
        dest.writeInt(methodKey);
        dest.writeInt(resultStatusCode);
    }
}
