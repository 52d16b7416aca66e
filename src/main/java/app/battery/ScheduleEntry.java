/*
 * Schedule record holding a name and on/off times, parsed from and written back to a
 * pipe-separated string of the form "name|on|off".
 */
package app.battery;

import androidx.annotation.NonNull;

import lib3c.lib3c_2;

public class ScheduleEntry {
    public ScheduleTime onTime;
    public ScheduleTime offTime;
    public String name;
    /**
     * Starts at -1; nothing in this class changes it or duration.
     */
    public long lastRunTime = -1;
    public long duration;

    public ScheduleEntry(String dataString) {
        if (dataString != null) {
            String[] parts = StringSplitter.split(dataString, '|');
            // With fewer than three parts, name and both times stay null; parts after the third
            // are ignored.
            if (parts.length > 2) {
                name = parts[0];
                // The literal name "null" becomes the localized on-boot label, so an entry written
                // with a null name reads back with that label.
                if (name.equals("null")) {
                    name = lib3c_2.getContext().getString(StringIds.on_boot_completed);
                }
                onTime = new ScheduleTime(parts[1]);
                offTime = new ScheduleTime(parts[2]);
            }
        } else {
            onTime = new ScheduleTime(null);
            offTime = new ScheduleTime(null);
        }
    }

    @Override
    @NonNull
    public String toString() {
        return name + "|" + onTime.toString() + "|" + offTime.toString();
    }
}
