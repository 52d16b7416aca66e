/*
 * Per-uid stats record saved by Gson as part of the battery stats, keyed by field name. Its lists
 * and usage objects start non-null, and packageName starts as a name derived from the uid.
 */
package lib3c.battery;

import androidx.annotation.Keep;

import app.core.StringUtils;

import java.util.ArrayList;

@Keep
public class dumpsys_stats$AppStats {
    public int uid;
    public String packageName;
    public ArrayList<dumpsys_stats$ProcUsage> procs = new ArrayList<>();
    public dumpsys_stats$CpuUsage cpu = new dumpsys_stats$CpuUsage();
    public dumpsys_stats$NetworkUsage network = new dumpsys_stats$NetworkUsage();

    public dumpsys_stats$AppStats(int uid) {
        this.uid = uid;
        this.packageName = StringUtils.withPrefix(uid, "uid_");
    }
}
