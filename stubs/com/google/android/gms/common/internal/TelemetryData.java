package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.MultiParcelCreator;

import java.util.List;

/**
 * Stand-in for Play services' telemetry record: a version and the method invocations it logs,
 * written in the field-tagged parcel layout that MultiParcelCreator reads back.
 */
public class TelemetryData implements Parcelable {
    public static final Parcelable.Creator<TelemetryData> CREATOR = new MultiParcelCreator(28);

    public final int version;
    public List<MethodInvocation> invocations;

    public TelemetryData(List<MethodInvocation> invocations, int version) {
        this.version = version;
        this.invocations = invocations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int objectStart = beginField(dest, 0x4F45);
        dest.writeInt(4 << 16 | 1);
        dest.writeInt(version);
        if (invocations != null) {
            int listStart = beginField(dest, 2);
            dest.writeTypedList(invocations);
            endField(dest, listStart);
        }
        endField(dest, objectStart);
    }

    // Writes a field header with a separate size int and returns where the field's data starts.
    private static int beginField(Parcel dest, int id) {
        dest.writeInt(0xFFFF0000 | id);
        dest.writeInt(0);
        return dest.dataPosition();
    }

    private static void endField(Parcel dest, int start) {
        int end = dest.dataPosition();
        dest.setDataPosition(start - 4);
        dest.writeInt(end - start);
        dest.setDataPosition(end);
    }
}
