package lib3c.battery;

import androidx.annotation.Keep;

/**
 * The bytes one app received and sent over mobile data and WiFi, from a battery dump.
 */
@Keep
public class dumpsys_stats$NetworkUsage {
    public long mobileBytesRx;
    public long mobileBytesTx;
    public long wifiBytesRx;
    public long wifiBytesTx;
}
