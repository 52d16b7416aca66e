package app.core;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Date;

import lib3c.service.watcher.data.conditions.lib3c_condition;

/**
 * A device watch: a condition, the alert shown and the profile applied while it holds. The watch
 * table keeps id, priority, flags and last trigger in columns and the rest as the text of
 * toString(), one item a line: condition, profile id, alert, notification channel, schedule.
 * Only the condition may hold line breaks of its own.
 */
public class Watch {
    public long id = -1;
    public int priority;
    public int flags;
    public Date lastTrigger;
    public lib3c_condition condition;
    public long profileId = -1;
    // the profile row of profileId, loaded by BatteryDb.getWatches(true, ...); not in the stored text
    public Profile profile;
    public NotificationSettings notification;
    public long channelId = -1;
    public String schedule;

    public Watch(String data) {
        if (data == null || data.length() == 0) return;
        String[] lines = data.split("\n", -1);
        // the condition's own text may run over several lines (the encoded parts of a multiple
        // condition): it is all but the last four items
        int c = Math.max(0, lines.length - 5);
        condition = lib3c_condition.fromString(TextUtils.join("\n", Arrays.copyOf(lines, c + 1)));
        if (lines.length > c + 1) profileId = StringUtils3.parseLong(lines[c + 1], -1L);
        if (lines.length > c + 2 && lines[c + 2].length() != 0) notification = new NotificationSettings(lines[c + 2]);
        if (lines.length > c + 3) channelId = StringUtils3.parseLong(lines[c + 3], -1L);
        if (lines.length > c + 4 && lines[c + 4].length() != 0) schedule = lines[c + 4];
    }

    @Override
    public String toString() {
        return (condition == null ? "" : condition.toString()) + "\n" + profileId + "\n"
                + (notification == null ? "" : notification.toString()) + "\n" + channelId + "\n"
                + (schedule == null ? "" : schedule);
    }
}
