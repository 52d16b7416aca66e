package app.core;

import java.util.Date;

import lib3c.service.watcher.data.conditions.lib3c_condition;

/**
 * A device watch: a condition, the alert shown and the profile applied while it holds. The watch
 * table keeps id, priority, flags and last trigger in columns and the rest as the text of
 * toString(), one item a line: condition, profile id, alert, notification channel, schedule.
 */
public class Watch {
    public long id = -1;
    public int priority;
    public int flags;
    public Date lastTrigger;
    public lib3c_condition condition;
    public long profileId = -1;
    public NotificationSettings notification;
    public long channelId = -1;
    public String schedule;

    public Watch(String data) {
        if (data == null || data.length() == 0) return;
        String[] lines = data.split("\n", -1);
        condition = lib3c_condition.fromString(lines[0]);
        if (lines.length > 1) profileId = StringUtils3.parseLong(lines[1], -1L);
        if (lines.length > 2 && lines[2].length() != 0) notification = new NotificationSettings(lines[2]);
        if (lines.length > 3) channelId = StringUtils3.parseLong(lines[3], -1L);
        if (lines.length > 4 && lines[4].length() != 0) schedule = lines[4];
    }

    @Override
    public String toString() {
        return (condition == null ? "" : condition.toString()) + "\n" + profileId + "\n"
                + (notification == null ? "" : notification.toString()) + "\n" + channelId + "\n"
                + (schedule == null ? "" : schedule);
    }
}
