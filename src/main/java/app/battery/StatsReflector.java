/*
 * Calls stats methods through reflection on an object whose class is known only at run time.
 * setTarget looks up the methods once, and the getters invoke them on the current target,
 * returning 0 instead of throwing.
 */
package app.battery;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class StatsReflector {
    public Method cpuSpeedMethod = null;
    public Object target;
    public Method startsMethod = null;
    public Method systemTimeMethod = null;
    public Method userTimeMethod = null;

    public long getSystemTime(int which) {
        try {
            return ((Long) this.systemTimeMethod.invoke(this.target, new Object[]{Integer.valueOf(which)})).longValue();
        } catch (Exception e) {
            Log.e("3c.stats", "Failed to getSystemTime", e);
            return 0;
        }
    }

    public long getTimeAtCpuSpeedStep(int cpu, int speed) {
        if (this.cpuSpeedMethod == null) {
            return 0;
        }
        try {
            return ((Long) this.cpuSpeedMethod.invoke(this.target, new Object[]{Integer.valueOf(cpu), Integer.valueOf(speed)})).longValue();
        } catch (Exception e) {
            // Fails silently, with no log.
            return 0;
        }
    }

    public void setTarget(Object object) {
        this.target = object;
        // The lookup runs only while userTimeMethod is null, so later targets reuse the same
        // Method objects. getDeclaredMethod finds only methods declared by the target's own class,
        // not inherited ones.
        if (this.target != null && this.userTimeMethod == null) {
            Class<?> clazz = this.target.getClass();
            try {
                this.userTimeMethod = clazz.getDeclaredMethod("getUserTime", new Class[]{Integer.TYPE});
                this.systemTimeMethod = clazz.getDeclaredMethod("getSystemTime", new Class[]{Integer.TYPE});
                this.startsMethod = clazz.getDeclaredMethod("getStarts", new Class[]{Integer.TYPE});
                // From Android M on, cpuSpeedMethod stays null, so getTimeAtCpuSpeedStep always
                // returns 0.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    this.cpuSpeedMethod = clazz.getDeclaredMethod("getTimeAtCpuSpeedStep", new Class[]{Integer.TYPE, Integer.TYPE});
                }
            } catch (NoSuchMethodException e) {
            }
        }
    }
}
