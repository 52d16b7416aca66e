package app.core;

// SKELETON
public class SuspendBlock {
    public static DeviceReport create(CoroutineTask p0, CoroutineTask p1) {
        return null;
    }
}
