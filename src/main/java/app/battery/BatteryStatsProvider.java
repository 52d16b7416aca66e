/*
 * ColorProvider backed by a BatteryDao that is opened in the constructor and closed in finalize.
 * Its label is the name of the DAO's current record. It reports no options and is not realtime.
 */
package app.battery;

import android.content.Context;

public class BatteryStatsProvider extends ColorProvider {
    public BatteryDao stats;

    public BatteryStatsProvider(Context context, ColorDataSource source) {
        super(context, source);
        this.stats = new BatteryDao(this.context);
    }

    @Override
    public void finalize() throws Throwable {
        if (this.stats != null) {
            this.stats.close();
        }
        super.finalize();
    }

    @Override
    public boolean hasOptions() {
        return false;
    }

    @Override
    public String getLabel() {
        if (this.stats != null) {
            DatabaseHelper data = this.stats.getById(this.stats.getCurrentId());
            if (data != null) {
                return data.name;
            }
        }
        // Fallback used when there is no DAO or no current record.
        return "n/a";
    }

    @Override
    public boolean isRealtime() {
        return false;
    }
}
