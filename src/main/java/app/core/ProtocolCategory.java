package app.core;

import java.util.HashMap;

/**
 * Protocol category of a mod interface or protocol, kept as its wire value. One instance stands for
 * each value, so instances compare with ==.
 */
public final class ProtocolCategory {
    private static final HashMap<Integer, ProtocolCategory> BY_VALUE = new HashMap<>();

    public final int value;

    private ProtocolCategory(int value) {
        this.value = value;
    }

    public static ProtocolCategory fromCode(int value) {
        return fromValue(value);
    }

    public static ProtocolCategory fromValue(int value) {
        synchronized (BY_VALUE) {
            ProtocolCategory deviceClass = BY_VALUE.get(value);
            if (deviceClass == null) {
                deviceClass = new ProtocolCategory(value);
                BY_VALUE.put(value, deviceClass);
            }
            return deviceClass;
        }
    }

    @Override
    public String toString() {
        return "PROTOCOL_" + value;
    }
}
