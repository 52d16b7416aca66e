package app.core;

import java.util.HashMap;

/**
 * Device class of a mod or one of its interfaces, kept as its wire value. One instance stands for
 * each value, so instances compare with ==.
 */
public final class DeviceClass {
    private static final HashMap<Integer, DeviceClass> BY_VALUE = new HashMap<>();

    public final int value;

    private DeviceClass(int value) {
        this.value = value;
    }

    public static DeviceClass fromCode(int value) {
        return fromValue(value);
    }

    public static DeviceClass fromValue(int value) {
        synchronized (BY_VALUE) {
            DeviceClass deviceClass = BY_VALUE.get(value);
            if (deviceClass == null) {
                deviceClass = new DeviceClass(value);
                BY_VALUE.put(value, deviceClass);
            }
            return deviceClass;
        }
    }

    @Override
    public String toString() {
        return "CLASS_" + value;
    }
}
