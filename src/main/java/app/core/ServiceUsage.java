package app.core;

import androidx.annotation.Keep;

/**
 * The power (mAh) and time (ms) one power component ("cpu", "wifi", ...) of an app used, from the
 * UID power line of a battery dump.
 */
@Keep
public class ServiceUsage {
    public Double power;
    public long timeMs;
}
