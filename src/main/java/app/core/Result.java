package app.core;

import android.os.Bundle;

// SKELETON
public class Result {
    public Object code;
    public Object count;
    public static Object of(Bundle p0) {
        return null;
    }
    public static DeviceReport create(int p0, int p1, int p2, long p3, long p4, Object p5, Object p6) {
        return null;
    }
}
