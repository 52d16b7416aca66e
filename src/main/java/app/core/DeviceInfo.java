/*
 * Holds device properties: status, SDK value, OS version and model. Each static setter stores one
 * value and sets its own presence bit in bitField0. One default instance is registered at class
 * load; newBuilder and dynamicMethod build from it.
 */
package app.core;

import android.os.Build;

/** Device properties: OS version, model and an SDK value. */
public final class DeviceInfo extends MetricsEvent {
    private static final DeviceInfo DEFAULT_INSTANCE = new DeviceInfo();
    /**
     * Presence bits: 0x1 status, 0x2 osVersion, 0x4 model, 0x8 sdkInt. For example, after
     * setStatus and setModel it is 0x5.
     */
    private int bitField0;
    private int status;
    private int sdkInt;
    private String osVersion = "";
    private String model = "";

    static {
        MetricsEvent.registerDefaultInstance(DeviceInfo.class, DEFAULT_INSTANCE);
    }

    /** Creates a new builder for {@link DeviceInfo}. */
    public static DeviceInfoBuilder newBuilder() {
        return (DeviceInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    /**
     * Stores any int unchecked and marks bit 0x8.
     */
    public static void setSdkInt(final DeviceInfo message, final int sdkInt) {
        message.bitField0 |= 0x8;
        message.sdkInt = sdkInt;
    }

    /** The device model */
    public static void setModel(final DeviceInfo message) {
        final String type = Build.MODEL;
        // getClass() throws NullPointerException if Build.MODEL is null, before any field or bit
        // is changed.
        type.getClass();
        message.bitField0 |= 0x4;
        message.model = type;
    }

    /** The OS version */
    public static void setOsVersion(final DeviceInfo message) {
        final String VERSION = Build.VERSION.RELEASE;
        // Same null check: a null Build.VERSION.RELEASE throws before the version or bit 0x2 is
        // set.
        VERSION.getClass();
        message.bitField0 |= 0x2;
        message.osVersion = VERSION;
    }

    public static void setStatus(final DeviceInfo message) {
        // Status is always 1 here; the OR keeps bits set by the other setters.
        message.status = 1;
        message.bitField0 = 1 | message.bitField0;
    }

    @Override
    public final Object dynamicMethod(final int methodToDispatch) {
        // Same dispatch as the other registered types: 1 gives byte 1, 3 field info, 4 a new
        // instance, 5 a builder, 6 the default, and anything else a NullPointerException.
        switch (methodToDispatch - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                Object objectsToTrack[] = {"", "", "", "", ""};

                String stringsToTrack = "";

                return new RawInfo(
                        DEFAULT_INSTANCE,
                        stringsToTrack,
                        objectsToTrack);
            }
            case 3:
                return new DeviceInfo();
            case 4:
                return new DeviceInfoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }

}
