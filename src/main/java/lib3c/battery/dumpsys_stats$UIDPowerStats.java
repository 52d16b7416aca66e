/*
 * Per-uid power figures; foreground, background and foreground service parts are boxed so they can
 * be null, and the shared Gson leaves null fields out of saved JSON.
 */
package lib3c.battery;

import androidx.annotation.Keep;

import app.core.ServiceUsage;

import java.util.HashMap;

@Keep
public class dumpsys_stats$UIDPowerStats {
    public int uid;
    public double total;
    public Double fg;
    public Double bg;
    public Double fgs;
    public HashMap<String, ServiceUsage> services = new HashMap<>();
}
