package app.core;

import android.os.CpuInfoProto.Task;

// SKELETON
public class Builder {
    public Object holder;
    public static Object then(Task p0) {
        return null;
    }
}
