/*
 * Holds one scheduled maintenance job: when it runs, what it does (backups, boosts, cache and
 * memory cleanup, reboot and others), the conditions it waits for, and its last run. toString
 * flattens the fields into one '_'-separated string of 41 fields. The constructor reads that
 * string back field by field and leaves defaults for any fields a shorter string lacks. getNextRun
 * turns the type, period, week-day mask and time of day into the next date, and getNextRunText
 * formats that date for display. getSummary lists the active actions as one comma-separated line
 * of localized labels.
 */
package app.core;

import android.util.Base64;
import android.content.Context;
import android.text.format.DateFormat;

import ccc71.bmw.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import lib3c.lib3c_root;
import lib3c.ui.lib3c_shortcuts;

public final class CleanupSchedule {
    public final int[] weekDays;
    public boolean enabled;
    /**
     * -1 until a stored string supplies an id; toString writes it as field 17.
     */
    public long scheduleId;
    /**
     * Its meaning depends on the schedule type: getNextRun reads it as a zero-based day of the
     * month or as a step in hours. The constructor also derives a first week-day bit from it.
     */
    public int period;
    /**
     * Holds the value EnumOrdinals maps from the stored field. getNextRun returns null for 1 and
     * 5, and 1 is the default.
     */
    public int scheduleType;
    /**
     * Only hours and minutes are used: the constructor zeroes the seconds, and toString writes
     * hours and minutes only.
     */
    public final Date time;
    /**
     * Bit i selects weekDays[i], so bit 0 is Monday and 0x5 means Monday and Wednesday. With 0,
     * getNextRun treats every day as selected.
     */
    public int weekDayMask;
    public boolean backupData;
    /**
     * Shown in brackets after the backup, backup-update, clear-cache and stop-all labels. Null and
     * empty both mean no selection.
     */
    public String appSelection;
    public boolean backup;
    public boolean backupUpdate;
    public int clearClipboard;
    public boolean cleanMemory;
    public boolean requireCharging;
    public boolean requireScreenOff;
    public boolean backupSms;
    public boolean backupCallLog;
    public boolean backupContacts;
    public boolean backupCalendar;
    public boolean backupWifi;
    public int boostApps;
    public int boostDbs;
    public boolean cleanSystem;
    public int trimPartitions;
    public int clearCache;
    public boolean stopAll;
    public boolean fixPermissions;
    public boolean notifyResult;
    public boolean silent;
    /**
     * -1 means no profile, and getSummary then leaves out the profile part.
     */
    public long profileId;
    public String profileName;
    public boolean requireWifi;
    public boolean requireIdle;
    public boolean wakeDevice;
    /**
     * A target starting with 'A' is a '+'-separated record that getSummary splits. Any other
     * target is shown from after its last '/'.
     */
    public String startTarget;
    public boolean showNotification;
    public long lastRunTime;
    public long lastDuration;
    public int reboot;
    // Set by the task receiver when it merges schedules: skip-on-error of the merged ones (an
    // option, not a task), and the data and settings syncs, which count as tasks.
    public boolean skipOnError;
    public boolean syncData;
    public boolean syncSettings;

    /**
     * Sets every field to its default, then, when str is not null, parses it in the layout
     * toString writes. Any parse error or missing field is caught and ends parsing at that point.
     * Fields already read keep their parsed values and the rest keep their defaults, so a
     * malformed string does not make parsing throw.
     */
    public CleanupSchedule(String str) {
        new lib3c_shortcuts().getShortcutForScheduler();
        // Calendar day-of-week values, Monday first
        this.weekDays = new int[]{2, 3, 4, 5, 6, 7, 1};
        this.enabled = true;
        this.scheduleId = -1L;
        this.period = 0;
        this.scheduleType = 1;
        this.time = new Date();
        this.weekDayMask = 0;
        this.backupData = false;
        this.appSelection = null;
        this.backup = false;
        this.backupUpdate = false;
        this.clearClipboard = 0;
        this.cleanMemory = false;
        this.requireCharging = false;
        this.requireScreenOff = false;
        this.backupSms = false;
        this.backupCallLog = false;
        this.backupContacts = false;
        this.backupCalendar = false;
        this.backupWifi = false;
        this.boostApps = 0;
        this.boostDbs = 0;
        this.cleanSystem = false;
        this.trimPartitions = 0;
        this.clearCache = 0;
        this.stopAll = false;
        this.fixPermissions = false;
        this.notifyResult = false;
        this.silent = false;
        this.profileId = -1L;
        this.profileName = null;
        this.requireWifi = false;
        this.requireIdle = false;
        this.wakeDevice = false;
        this.startTarget = null;
        this.showNotification = true;
        this.lastRunTime = 0L;
        this.lastDuration = 0L;
        if (str != null) {
            String[] parts = StringUtils3.split(str, '_');
            try {
                // With fewer than 6 fields, parsing is skipped entirely. With 6 to 21 fields,
                // reads go on until the first missing index throws, and the outer catch ends
                // parsing there.
                if (parts.length >= 6) {
                    try {
                        // An index that fails to parse, or falls outside the mapped values, leaves
                        // scheduleType at 1 and parsing goes on.
                        this.scheduleType = EnumOrdinals.values(6)[Integer.parseInt(parts[0])];
                    } catch (Exception unused) {
                    }
                    this.period = Integer.parseInt(parts[1]);
                    // A first mask with one bit for period, e.g. period 2 gives 0b100, which is
                    // Wednesday. Field 30, when present, replaces it.
                    this.weekDayMask = 1 << this.period;
                    this.time.setHours(Integer.parseInt(parts[2]));
                    this.time.setMinutes(Integer.parseInt(parts[3]));
                    // A flag is true only when its first character is '1'. An empty field throws
                    // here and ends parsing.
                    this.backupUpdate = parts[4].charAt(0) == '1';
                    this.backupData = parts[5].charAt(0) == '1';
                    this.boostApps = Integer.parseInt(parts[6]);
                    this.cleanSystem = parts[7].charAt(0) == '1';
                    this.boostDbs = Integer.parseInt(parts[8]);
                    this.clearCache = Integer.parseInt(parts[9]);
                    this.backupCallLog = parts[10].charAt(0) == '1';
                    this.backupSms = parts[11].charAt(0) == '1';
                    // Fields 12 and 13 are skipped; toString always writes them as 0.
                    this.clearClipboard = Integer.parseInt(parts[14]);
                    this.backup = parts[15].charAt(0) == '1';
                    this.cleanMemory = parts[16].charAt(0) == '1';
                    this.scheduleId = Long.parseLong(parts[17]);
                    this.enabled = parts[18].charAt(0) == '1';
                    this.fixPermissions = parts[19].charAt(0) == '1';
                    this.notifyResult = parts[20].charAt(0) == '1';
                    this.trimPartitions = Integer.parseInt(parts[21]);
                    // Each nested length check guards the fields after it, so a string that ends
                    // early leaves those fields at their defaults.
                    if (parts.length > 22) {
                        this.silent = parts[22].charAt(0) == '1';
                        if (parts.length > 24) {
                            this.requireCharging = parts[23].charAt(0) == '1';
                            this.requireScreenOff = parts[24].charAt(0) == '1';
                            if (parts.length > 26) {
                                this.profileId = Long.parseLong(parts[25]);
                                // toString writes the name encoded, so an '_' in it cannot shift
                                // the fields after it.
                                String name = new String(Base64.decode(parts[26], Base64.DEFAULT));
                                this.profileName = name;
                                if (name != null && name.isEmpty()) {
                                    this.profileName = null;
                                }
                                if (parts.length > 27) {
                                    this.showNotification = parts[27].charAt(0) == '1';
                                    if (parts.length > 29) {
                                        String start = parts[28];
                                        this.startTarget = start;
                                        if (start != null && start.isEmpty()) {
                                            this.startTarget = null;
                                        } else {
                                            String current = this.startTarget;
                                            // Targets starting with 'A' or 'S' are kept as plain
                                            // text. Anything else is decoded from Base64,
                                            // since toString always writes the target encoded.
                                            if (current != null && current.charAt(0) != 'A' && this.startTarget.charAt(0) != 'S') {
                                                this.startTarget = new String(Base64.decode(this.startTarget, Base64.DEFAULT));
                                            }
                                        }
                                        // Read whenever the length check above passes, together
                                        // with the start target.
                                        this.reboot = Integer.parseInt(parts[29]);
                                        if (parts.length > 30) {
                                            this.weekDayMask = Integer.parseInt(parts[30]);
                                            if (parts.length > 31) {
                                                this.lastRunTime = Long.parseLong(parts[31]);
                                                if (parts.length > 34) {
                                                    this.requireWifi = parts[32].charAt(0) == '1';
                                                    this.wakeDevice = parts[33].charAt(0) == '1';
                                                    this.requireIdle = parts[34].charAt(0) == '1';
                                                    if (parts.length > 35) {
                                                        this.lastDuration = Long.parseLong(parts[35]);
                                                        if (parts.length > 36) {
                                                            String selection = parts[36];
                                                            this.appSelection = selection;
                                                            if (selection != null && selection.isEmpty()) {
                                                                this.appSelection = null;
                                                            }
                                                            if (parts.length > 38) {
                                                                this.backupContacts = parts[37].charAt(0) == '1';
                                                                this.backupCalendar = parts[38].charAt(0) == '1';
                                                                if (parts.length > 39) {
                                                                    this.backupWifi = parts[39].charAt(0) == '1';
                                                                    if (parts.length > 40) {
                                                                        this.stopAll = parts[40].charAt(0) == '1';
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception unused2) {
            }
        } else {
            // With no string every field keeps its default, so getNextRun returns null until
            // scheduleType is changed.
            this.scheduleType = 1;
        }
        // Runs on both paths, so the time of day is always whole minutes.
        this.time.setSeconds(0);
    }

    /**
     * Appends a localized label plus ", " for each active part in a fixed order: profile, start
     * target, the backups, the boosts, memory, permissions, system, cache, stop-all, clipboard,
     * trim, then reboot. Integer options count as active when they are non-zero.
     */
    public final String getSummary(Context context) {
        StringBuilder sb = new StringBuilder();
        if (this.profileId != -1) {
            sb.append(context.getString(R.string.text_profile_summary));
            sb.append(" ");
            sb.append(this.profileName);
            sb.append(", ");
        }
        if (this.startTarget != null) {
            if (this.startTarget.startsWith("A")) {
                String[] startParts = StringUtils3.split(this.startTarget, '+');
                // A five-part record shows its second and third parts as "second/third". Any other
                // count shows only the second part.
                if (startParts.length == 5) {
                    sb.append(context.getString(R.string.text_schedule_start));
                    sb.append(" ");
                    sb.append(startParts[1]);
                    sb.append("/");
                    sb.append(startParts[2]);
                } else {
                    sb.append(context.getString(R.string.text_schedule_start));
                    sb.append(" ");
                    sb.append(startParts[1]);
                }
                sb.append(", ");
            } else {
                // 47 is '/', so "pkg/.Main" shows ".Main". With no '/', lastIndexOf gives -1 and
                // the whole target is shown.
                int nameStart = this.startTarget.lastIndexOf(47) + 1;
                sb.append(context.getString(R.string.text_schedule_start));
                sb.append(" ");
                sb.append(this.startTarget.substring(nameStart));
                sb.append(", ");
            }
        }
        if (this.backup) {
            sb.append(context.getString(R.string.text_backup));
            if (this.appSelection != null && !this.appSelection.isEmpty()) {
                sb.append(" (");
                sb.append(this.appSelection);
                sb.append(")");
            }
            sb.append(", ");
        }
        if (this.backupUpdate) {
            sb.append(context.getString(R.string.text_backup_update));
            if (this.appSelection != null && !this.appSelection.isEmpty()) {
                sb.append(" (");
                sb.append(this.appSelection);
                sb.append(")");
            }
            sb.append(", ");
        }
        if (this.backupCallLog) {
            sb.append(context.getString(R.string.text_backup_call_log));
            sb.append(", ");
        }
        if (this.backupSms) {
            sb.append(context.getString(R.string.text_backup_sms));
            sb.append(", ");
        }
        if (this.backupContacts) {
            sb.append(context.getString(R.string.text_backup_contact));
            sb.append(", ");
        }
        if (this.backupWifi) {
            sb.append(context.getString(R.string.text_wifi));
            sb.append(", ");
        }
        if (this.backupCalendar) {
            sb.append(context.getString(R.string.text_backup_calendar));
            sb.append(", ");
        }
        if (this.boostApps != 0) {
            sb.append(context.getString(R.string.text_boost_apps_short));
            sb.append(", ");
        }
        if (this.boostDbs != 0) {
            sb.append(context.getString(R.string.text_boost_dbs_short));
            sb.append(", ");
        }
        if (this.cleanMemory) {
            sb.append(context.getString(R.string.clean_memory));
            sb.append(", ");
        }
        if (this.fixPermissions) {
            sb.append(context.getString(R.string.fix_permissions));
            sb.append(", ");
        }
        if (this.cleanSystem) {
            sb.append(context.getString(R.string.text_schedule_clean_system));
            sb.append(", ");
        }
        if (this.clearCache != 0) {
            sb.append(context.getString(R.string.text_clear_cache));
            if (this.appSelection != null && !this.appSelection.isEmpty()) {
                sb.append(" (");
                sb.append(this.appSelection);
                sb.append(")");
            }
            sb.append(", ");
        }
        if (this.stopAll) {
            sb.append(context.getString(R.string.text_stop_all));
            if (this.appSelection != null && !this.appSelection.isEmpty()) {
                sb.append(" (");
                sb.append(this.appSelection);
                sb.append(")");
            }
            sb.append(", ");
        }
        if (this.clearClipboard != 0) {
            sb.append(context.getString(R.string.clear_clipboard));
            sb.append(", ");
        }
        if (this.trimPartitions != 0) {
            sb.append(context.getString(R.string.text_schedule_trim_partitions));
            sb.append(", ");
        }
        if (this.reboot != 0) {
            sb.append(context.getString(R.string.text_reboot));
            sb.append(", ");
        }
        // Drops the final ", ". When nothing is active the builder is empty and an empty string is
        // returned.
        if (sb.length() > 2) {
            sb.setLength(sb.length() - 2);
        }
        return sb.toString();
    }

    /**
     * Returns null for scheduleType 1 or 5 and for type indexes other than 1, 2, 3 and 5.
     * Otherwise it starts from today at the stored hour and minute. It then moves to the first
     * matching slot at or after one second from now.
     */
    public final Date getNextRun() {
        if (this.scheduleType == 1 || this.scheduleType == 5) {
            return null;
        }
        // One second ahead, so a slot at the current moment counts as passed and the next one is
        // chosen.
        Date date = new Date(new Date().getTime() + 1000);
        Date date2 = new Date();
        date2.setHours(this.time.getHours());
        date2.setMinutes(this.time.getMinutes());
        date2.setSeconds(0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date2);
        // Clearing MILLISECOND makes results compare on whole seconds.
        calendar.set(Calendar.MILLISECOND, 0);
        // Index 1 picks a day of the month, 2 the selected week days, 3 every day, and 5 a step of
        // period hours counted from midnight.
        int typeIndex = EnumOrdinals.ordinal(this.scheduleType);
        if (typeIndex != 1) {
            if (typeIndex == 2) {
                Calendar earliest = null;
                for (int i = 0; i < 7; i++) {
                    if ((this.weekDayMask & (1 << i)) != 0 || this.weekDayMask == 0) {
                        Calendar calendar2 = (Calendar) calendar.clone();
                        // Adding 7 days pushes a passed day one week ahead.
                        calendar2.set(Calendar.DAY_OF_WEEK, this.weekDays[i]);
                        if (date.after(calendar2.getTime())) {
                            calendar2.add(Calendar.DAY_OF_MONTH, 7);
                        }
                        // Keeps the earliest candidate. E.g. on Tuesday after the slot time, with
                        // Monday and Wednesday selected, Monday moves to next week and Wednesday
                        // wins.
                        if (earliest == null || earliest.getTime().after(calendar2.getTime())) {
                            earliest = calendar2;
                        }
                    }
                }
                if (earliest != null) {
                    calendar = earliest;
                }
            } else if (typeIndex == 3) {
                if (date.after(date2)) {
                    // If today's slot has passed, it moves one day ahead.
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
            } else if (typeIndex != 5) {
                return null;
            } else {
                // Counts from today's midnight in steps of period hours; the stored time of day is
                // not used on this path.
                date2.setHours(0);
                date2.setMinutes(0);
                date2.setSeconds(0);
                // A period of zero or less is stored back as 1, so this call also changes the
                // field.
                if (this.period <= 0) {
                    this.period = 1;
                }
                // E.g. with period 6 at 13:20 it tries 0:00, 6:00 and 12:00, then stops at 18:00.
                // At exactly 23:00 it jumps to the next midnight. Other steps past 23 roll into
                // the next day through the lenient Date.
                while (date.after(date2) && this.period != 0) {
                    if (date2.getHours() == 23) {
                        date2.setHours(0);
                        date2.setDate(date2.getDate() + 1);
                    } else {
                        date2.setHours(date2.getHours() + this.period);
                    }
                }
                calendar.setTime(date2);
                calendar.set(Calendar.MILLISECOND, 0);
            }
        } else {
            // Period 0 means the 1st. The lenient Calendar rolls a day past month end into the
            // next month.
            calendar.set(Calendar.DAY_OF_MONTH, this.period + 1);
            // E.g. period 14 gives the 15th; on the 20th that day has passed, so the result is the
            // 15th of next month.
            if (date.after(calendar.getTime())) {
                calendar.add(Calendar.MONTH, 1);
            }
        }
        return calendar.getTime();
    }

    /**
     * Formats getNextRun in the default locale, using the 12- or 24-hour pattern that matches the
     * device setting. Returns null when there is no next run.
     */
    public final String getNextRunText() {
        Date date = getNextRun();
        if (date != null) {
            String pattern = DateFormat.is24HourFormat(lib3c_root.getAppContext()) ? "EEE MMM dd yyyy HH:mm " : "EEE MMM dd yyyy hh:mm aa";
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        }
        return null;
    }

    /**
     * Writes the fields in the order the constructor reads them, with '_' between each and flags
     * as "1" or "0". scheduleType is written as EnumOrdinals.ordinal of it, which the constructor
     * maps back through EnumOrdinals.values. Seconds are not written.
     */
    @Override
    public final String toString() {
        String encode;
        StringBuilder sb = new StringBuilder();
        sb.append(EnumOrdinals.ordinal(this.scheduleType));
        sb.append("_");
        sb.append(this.period);
        sb.append("_");
        sb.append(this.time.getHours());
        sb.append("_");
        sb.append(this.time.getMinutes());
        sb.append("_");
        sb.append(this.backupUpdate ? "1" : "0");
        sb.append("_");
        sb.append(this.backupData ? "1" : "0");
        sb.append("_");
        sb.append(this.boostApps);
        sb.append("_");
        sb.append(this.cleanSystem ? "1" : "0");
        sb.append("_");
        sb.append(this.boostDbs);
        sb.append("_");
        sb.append(this.clearCache);
        sb.append("_");
        sb.append(this.backupCallLog ? "1" : "0");
        sb.append("_");
        sb.append(this.backupSms ? "1" : "0");
        sb.append("_0_0_");
        sb.append(this.clearClipboard);
        sb.append("_");
        sb.append(this.backup ? "1" : "0");
        sb.append("_");
        sb.append(this.cleanMemory ? "1" : "0");
        sb.append("_");
        sb.append(this.scheduleId);
        sb.append("_");
        sb.append(this.enabled ? "1" : "0");
        sb.append("_");
        sb.append(this.fixPermissions ? "1" : "0");
        sb.append("_");
        sb.append(this.notifyResult ? "1" : "0");
        sb.append("_");
        sb.append(this.trimPartitions);
        sb.append("_");
        sb.append(this.silent ? "1" : "0");
        sb.append("_");
        sb.append(this.requireCharging ? "1" : "0");
        sb.append("_");
        sb.append(this.requireScreenOff ? "1" : "0");
        sb.append("_");
        sb.append(this.profileId);
        sb.append("_");
        // A null profile name or app selection is written as an empty field, and the constructor
        // turns empty back into null. The profile name is encoded, as the start target is, since
        // it may hold '_'.
        String name = this.profileName;
        if (name == null) {
            name = "";
        }
        sb.append(Base64.encodeToString(name.getBytes(), Base64.NO_WRAP));
        sb.append("_");
        sb.append(this.showNotification ? "1" : "0");
        sb.append("_");
        String target = this.startTarget;
        if (target != null) {
            encode = Base64.encodeToString(target.getBytes(), Base64.NO_WRAP);
        } else {
            encode = "";
        }
        sb.append(encode);
        sb.append("_");
        sb.append(this.reboot);
        sb.append("_");
        sb.append(this.weekDayMask);
        sb.append("_");
        sb.append(this.lastRunTime);
        sb.append("_");
        sb.append(this.requireWifi ? "1" : "0");
        sb.append("_");
        sb.append(this.wakeDevice ? "1" : "0");
        sb.append("_");
        sb.append(this.requireIdle ? "1" : "0");
        sb.append("_");
        sb.append(this.lastDuration);
        sb.append("_");
        // Written as is, unlike the profile name and start target, which are Base64-encoded.
        String apps = this.appSelection;
        if (apps == null) {
            apps = "";
        }
        sb.append(apps);
        sb.append("_");
        sb.append(this.backupContacts ? "1" : "0");
        sb.append("_");
        sb.append(this.backupCalendar ? "1" : "0");
        sb.append("_");
        sb.append(this.backupWifi ? "1" : "0");
        sb.append("_");
        sb.append(this.stopAll ? "1" : "0");
        return sb.toString();
    }
}
