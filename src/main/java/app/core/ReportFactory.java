package app.core;

import android.content.Context;

// SKELETON
public class ReportFactory {
    public static DeviceReport create(Context p0, Object p1, DeviceProfile p2, int p3, int p4, int p5, int p6) {
        return null;
    }
}
