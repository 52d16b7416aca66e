/*
 * Watch setting stored as one line of seven '|'-separated fields: start time, mode, count, end
 * time, a Base64-encoded BackupSchedule, a WatchThreshold and a lib3c_condition. The constructor
 * parses that line, and toString writes the fields back in the same order. An empty field in the
 * last three positions stands for an absent object.
 */
package app.battery;

import android.util.Log;

import androidx.annotation.NonNull;

import lib3c.service.watcher.data.conditions.lib3c_condition;

public class WatchConfig {
    public long startTime = -1L;
    public int count = 1;
    public long endTime = -1L;
    public int mode;
    public BackupSchedule payload;
    public WatchThreshold threshold;
    public lib3c_condition condition;

    /**
     * A null spec keeps the defaults without logging. Fewer than seven parts logs a warning and
     * also keeps the defaults, such as -1 for the start time and 1 for the count.
     */
    public WatchConfig(String spec) {
        if (spec != null) {
            String[] parts = StringSplitter.split(spec, '|');
            if (parts.length > 6) {
                this.startTime = StringSplitter.parseInt(parts[0], -1);
                this.mode = StringSplitter.parseInt(parts[1], 0);
                this.count = StringSplitter.parseInt(parts[2], 1);
                this.endTime = StringSplitter.parseInt(parts[3], -1);
                // An empty payload, threshold or condition field leaves the matching field null.
                if (parts[4].length() != 0) {
                    this.payload = new BackupSchedule(new String(Base64Util.decode(parts[4], 0)));
                }
                if (parts[5].length() != 0) {
                    this.threshold = new WatchThreshold(parts[5]);
                }
                if (parts[6].length() != 0) {
                    this.condition = lib3c_condition.fromString(parts[6]);
                }
            } else {
                Log.w("3c.watcher", "Can't load watch from " + spec);
            }
        }
    }

    @Override
    @NonNull
    public String toString() {
        // With all defaults this produces -1|0|1|-1||| with three empty trailing fields.
        StringBuilder sb = new StringBuilder();
        sb.append(this.startTime);
        sb.append('|');
        sb.append(this.mode);
        sb.append('|');
        sb.append(this.count);
        sb.append('|');
        sb.append(this.endTime);
        sb.append('|');
        if (this.payload != null) {
            // Payload text is encoded with Base64Util using flag 0, matching the decode in the
            // constructor; getBytes and new String both use the platform charset.
            sb.append(Base64Util.encode(this.payload.toString().getBytes(), 0));
        }
        sb.append('|');
        if (this.threshold != null) {
            sb.append(this.threshold.toString());
        }
        sb.append('|');
        if (this.condition != null) {
            sb.append(this.condition.toString());
        }
        return sb.toString();
    }
}
