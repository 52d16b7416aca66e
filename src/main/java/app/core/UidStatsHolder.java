package app.core;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * One app's (uid's) entry of the framework's BatteryStats, read by reflection: the entry and its
 * methods, looked up once from the first entry's class (every entry shares it). A method the
 * Android version lacks stays null.
 */
public final class UidStatsHolder {
    public Object uid;
    public Method getUidMethod;
    public Method getWakelockStatsMethod;
    public Method getAudioTurnedOnTimerMethod;
    public Method getProcessStatsMethod;
    public Method getUserCpuTimeMethod;
    public Method getSystemCpuTimeMethod;
    public Method getTimeAtCpuSpeedMethod;
    public Method getWifiRunningTimeMethod;
    public Method getWifiScanTimeMethod;
    private Method getSensorStatsMethod;

    public void setUid(Object uid) {
        this.uid = uid;
        if (getUidMethod != null || uid == null) return;
        Class<?> cls = uid.getClass();
        getUidMethod = find(cls, "getUid");
        getWakelockStatsMethod = find(cls, "getWakelockStats");
        getAudioTurnedOnTimerMethod = find(cls, "getAudioTurnedOnTimer");
        getProcessStatsMethod = find(cls, "getProcessStats");
        getUserCpuTimeMethod = find(cls, "getUserCpuTimeUs", int.class);
        getSystemCpuTimeMethod = find(cls, "getSystemCpuTimeUs", int.class);
        getTimeAtCpuSpeedMethod = find(cls, "getTimeAtCpuSpeed", int.class, int.class, int.class);
        getWifiRunningTimeMethod = find(cls, "getWifiRunningTime", long.class, int.class);
        getWifiScanTimeMethod = find(cls, "getWifiScanTime", long.class, int.class);
        getSensorStatsMethod = find(cls, "getSensorStats");
    }

    private static Method find(Class<?> cls, String name, Class<?>... types) {
        try {
            Method method = cls.getMethod(name, types);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            return null;
        }
    }

    /** The uid's sensors by handle; null when they cannot be read. */
    public Map<?, ?> getSensorStats() {
        if (getSensorStatsMethod == null) return null;
        try {
            return (Map<?, ?>) getSensorStatsMethod.invoke(uid);
        } catch (Exception e) {
            return null;
        }
    }
}
