/*
 * Reads per-uid sensor statistics from an object reached only through reflection. setStats stores
 * the object and, only while getHandle is unset, looks up its getHandle and getSensorTime methods.
 * The cached Methods are then reused for every later object, which is taken to be of the same
 * class. Each reading catches any exception, logs it under "3c.stats" and returns 0.
 */
package app.battery;

import android.util.Log;

import java.lang.reflect.Method;

public class SensorStatsReader {
    public Object stats;
    public Method getHandle;
    public Method getSensorTime;
    public Method totalTime;

    public int readHandle() {
        try {
            return (int) getHandle.invoke(stats);
        } catch (Exception e) {
            Log.e("3c.stats", "Failed to getHandle", e);
        }
        return 0;
    }

    public long getSensorTime(long time, int which) {
        try {
            Object sensorTime = getSensorTime.invoke(stats);
            if (totalTime == null)
                totalTime = sensorTime.getClass().getMethod("getTotalTimeLocked", long.class, int.class);
            return (long) totalTime.invoke(sensorTime, time, which);
        } catch (Exception e) {
            Log.e("3c.stats", "Failed to getSensorTime", e);
        }
        return 0;
    }

    public void setStats(Object uidStats) {
        stats = uidStats;
        if (stats != null) {
            if (getHandle == null) {
                Class<?> clazz = stats.getClass();
                try {
                    getHandle = clazz.getDeclaredMethod("getHandle");
                    getSensorTime = clazz.getDeclaredMethod("getSensorTime");
                } catch (NoSuchMethodException e) {
                    Log.e("3c.stats", "Failed to initialize uid methods", e);
                }
            }
        }
    }
}
