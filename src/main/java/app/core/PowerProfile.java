/*
 * Looks up the hidden framework power profile by reflection once, in the constructor, and keeps
 * the instance with the Method handles it found. Every getter goes through call, which returns 0
 * when the instance or method is missing or the invocation throws. The CPU lookups are optional:
 * find gives null rather than failing, and the per-core getter falls back to the older per-cpu
 * name. If a required lookup fails, the handles after it stay null and read 0, while the instance
 * found so far is still kept.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reads the device's power profile (com.android.internal.os.PowerProfile, by reflection): the
 * average power in mA of each component and the battery capacity. Where the framework class is
 * not there, every value reads 0.
 */
public final class PowerProfile {
    /** The component keys written in support reports. */
    public final String[] powerKeys = { "screen.on", "screen.full", "cpu.idle", "cpu.awake", "cpu.active",
            "wifi.on", "wifi.active", "wifi.scan", "bluetooth.on", "bluetooth.active", "radio.on",
            "radio.active", "radio.scanning", "gps.on", "audio", "video", "battery.capacity" };

    /** The framework's PowerProfile, or null. */
    public final Object profile;
    public final Method numCpuClustersMethod;
    public final Method averagePowerLevelMethod;
    private final Method averagePowerMethod;
    private final Method speedStepsMethod;
    private final Method cpuPowerMethod;
    private final Method capacityMethod;

    public PowerProfile(Context context) {
        Object instance = null;
        // The results are gathered in locals so each final field is assigned exactly once after
        // the try, whatever step a failure stopped at.
        Method clusters = null, levels = null, average = null, steps = null, cpu = null, capacity = null;
        try {
            Class<?> cls = Class.forName("com.android.internal.os.PowerProfile");
            instance = cls.getConstructor(Context.class).newInstance(context);
            average = cls.getMethod("getAveragePower", String.class);
            levels = cls.getMethod("getAveragePower", String.class, int.class);
            capacity = cls.getMethod("getBatteryCapacity");
            clusters = find(cls, "getNumCpuClusters");
            steps = find(cls, "getNumSpeedStepsInCpuCluster", int.class);
            cpu = find(cls, "getAveragePowerForCpuCore", int.class, int.class);
            // This fallback is tried only when the per-core method is absent; both names take a
            // cluster and a step.
            if (cpu == null) cpu = find(cls, "getAveragePowerForCpu", int.class, int.class);
        } catch (Throwable e) {
            // Throwable is caught so that linkage errors from the hidden class are absorbed as
            // well, not just reflection exceptions.
            Log.w("3c.app.bm", "No power profile: " + e);
        }
        profile = instance;
        numCpuClustersMethod = clusters;
        averagePowerLevelMethod = levels;
        averagePowerMethod = average;
        speedStepsMethod = steps;
        cpuPowerMethod = cpu;
        capacityMethod = capacity;
    }

    private static Method find(Class<?> cls, String name, Class<?>... types) {
        try {
            return cls.getMethod(name, types);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private double call(Method method, Object... args) {
        if (profile == null || method == null) return 0;
        try {
            // Casting to Number lets one path serve whichever numeric type the method returns. For
            // example, a capacity returned as 3000.0 becomes 3000.0 here, and getBatteryCapacity
            // truncates it to 3000.
            return ((Number) method.invoke(profile, args)).doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    public double getAveragePower(String key) {
        return call(averagePowerMethod, key);
    }

    public int getNumSpeedStepsInCpuCluster(int cluster) {
        return (int) call(speedStepsMethod, cluster);
    }

    public double getAveragePowerForCpu(int cluster, int step) {
        return call(cpuPowerMethod, cluster, step);
    }

    /** The battery capacity in mAh from the profile. */
    public int getBatteryCapacity() {
        return (int) call(capacityMethod);
    }

    public int getCapacity() {
        return getBatteryCapacity();
    }

    public double getPowerValue(String key) {
        // battery.capacity is listed in powerKeys but is not an average-power key, so it is
        // answered from the capacity getter. This lets every key in powerKeys go through this one
        // method.
        return "battery.capacity".equals(key) ? getBatteryCapacity() : getAveragePower(key);
    }
}
