/*
 * Holds one scheduled maintenance job, such as a backup, cleanup, boost or reboot, and converts it
 * to and from a single '_'-separated string. The constructor parses that string by position and
 * reads newer trailing fields only when enough of them are present. toString writes all 37 fields
 * back in the same order, so the two methods must change together. describe builds a readable
 * summary from the options that are set. nextRun works out the next start from frequency,
 * startTime, dayOfMonth and weekDays, and nextRunText formats that time using the device's 12- or
 * 24-hour setting.
 */
package app.battery;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import lib3c.lib3c_app;

public class BackupSchedule {
    public boolean alternate;
    public boolean backupCallLog;
    public String backupFolder;
    public boolean backupSms;
    public boolean backupUpdate;
    public int boostApps;
    public int boostDbs;
    public boolean clearCallLog;
    public int clearCache;
    public int clearClipboard;
    public boolean clearSms;
    public boolean cleanMemory;
    public boolean cleanSystem;
    /**
     * Zero-based day used by Monthly runs, so 0 is the 1st. In strings that have no field 30, it
     * also sets weekDays.
     */
    public int dayOfMonth;
    public boolean enabled;
    public long expiry;
    public boolean fixPermissions;
    public Frequency frequency;
    public boolean keepAwake;
    public long lastCheck;
    /**
     * Stays -1 unless field 17 is parsed.
     */
    public long lastRunTime;
    public boolean notifyOnFinish;
    public boolean pendingWork;
    /**
     * -1 means no profile. describe names the profile only when this differs from -1.
     */
    public long profileId;
    public String profileName;
    public int reboot;
    public boolean rebootOnly;
    public boolean repeatAfterBoot;
    /**
     * Held decoded, and null when absent or empty. describe splits a value that starts with 'A'
     * into '+'-separated parts, and shows any other value as a path whose last segment is
     * displayed.
     */
    public String schedule;
    public boolean showSummary;
    public boolean skipCache;
    public boolean skipData;
    /**
     * Only the hour and minute matter. The constructor zeroes the seconds, and nextRun copies just
     * the hour and minute onto today's date.
     */
    public Date startTime;
    public int trimPartitions;
    public boolean backupData = false;
    /**
     * Bit mask for Weekly runs: bit i selects weekDayCodes[i], and 0 means every day of the week.
     */
    public int weekDays = 0;
    /**
     * Maps a bit index to a Calendar day constant: Monday (2) through Saturday (7), then Sunday
     * (1). So bit 0 is Monday and bit 6 is Sunday.
     */
    public final int[] weekDayCodes;

    /**
     * Stored by ordinal in field 0, so reordering or inserting constants changes how saved strings
     * are read.
     */
    public enum Frequency {
        Disabled,
        Monthly,
        Weekly,
        Daily,
        Boot
    }

    /**
     * Starts from defaults and then overlays whatever the code string holds. A null code leaves
     * the job Disabled with every default in place.
     */
    public BackupSchedule(String code) {
        ViewUtils.getAppInterface().getShortcutForScheduler();
        this.weekDays = 0;
        this.weekDayCodes = new int[]{2, 3, 4, 5, 6, 7, 1};
        this.enabled = true;
        this.lastRunTime = -1;
        this.dayOfMonth = 0;
        this.notifyOnFinish = false;
        this.backupFolder = null;
        this.backupUpdate = false;
        this.pendingWork = false;
        this.alternate = false;
        this.profileId = -1;
        this.profileName = null;
        this.keepAwake = false;
        this.repeatAfterBoot = false;
        this.rebootOnly = false;
        this.schedule = null;
        this.showSummary = true;
        this.expiry = 0;
        this.lastCheck = 0;
        // Starts as Disabled, so a string that is too short, or whose field 0 is bad, never
        // schedules a run.
        this.frequency = Frequency.Disabled;
        this.startTime = new Date();
        if (code != null) {
            // Fields are positional: args[n] is field n in the order toString writes them.
            String[] args = StringUtils2.split(code, '_');
            try {
                // A string with fewer than six fields is ignored entirely. From field 6 on, a
                // missing or malformed field throws; the outer catch swallows it, so the fields
                // read so far are kept and the rest stay at their defaults.
                if (args.length >= 6) {
                    try {
                        // An ordinal that is out of range or not a number keeps Disabled, but the
                        // remaining fields are still parsed.
                        this.frequency = Frequency.values()[Integer.parseInt(args[0])];
                    } catch (Exception e) {
                    }
                    this.dayOfMonth = Integer.parseInt(args[1]);
                    // Derives a weekday mask from the day for strings that lack field 30. For
                    // example, dayOfMonth 2 gives weekDays 4, which is bit 2, and weekDayCodes
                    // maps that bit to Wednesday.
                    this.weekDays = 1 << this.dayOfMonth;
                    this.startTime.setHours(Integer.parseInt(args[2]));
                    this.startTime.setMinutes(Integer.parseInt(args[3]));
                    boolean repeatAfterBoot = false;
                    // A flag is true only when its field starts with '1'; any other first
                    // character reads as false.
                    this.backupUpdate = args[4].charAt(0) == '1';
                    this.notifyOnFinish = args[5].charAt(0) == '1';
                    this.boostApps = Integer.parseInt(args[6]);
                    this.cleanSystem = args[7].charAt(0) == '1';
                    this.boostDbs = Integer.parseInt(args[8]);
                    this.clearCache = Integer.parseInt(args[9]);
                    this.backupCallLog = args[10].charAt(0) == '1';
                    this.backupSms = args[11].charAt(0) == '1';
                    this.clearCallLog = args[12].charAt(0) == '1';
                    this.clearSms = args[13].charAt(0) == '1';
                    this.clearClipboard = Integer.parseInt(args[14]);
                    this.backupData = args[15].charAt(0) == '1';
                    this.cleanMemory = args[16].charAt(0) == '1';
                    this.lastRunTime = Long.parseLong(args[17]);
                    this.enabled = args[18].charAt(0) == '1';
                    this.fixPermissions = args[19].charAt(0) == '1';
                    this.pendingWork = args[20].charAt(0) == '1';
                    this.trimPartitions = Integer.parseInt(args[21]);
                    // Each nested length check guards a later group of fields, so strings that end
                    // before a group still parse, and that group keeps its defaults.
                    if (args.length > 22) {
                        this.alternate = args[22].charAt(0) == '1';
                        if (args.length > 24) {
                            this.skipCache = args[23].charAt(0) == '1';
                            this.skipData = args[24].charAt(0) == '1';
                            if (args.length > 26) {
                                this.profileId = Long.parseLong(args[25]);
                                // The name is written encoded, so an '_' in it cannot shift the
                                // fields after it.
                                this.profileName = new String(Base64Util.decode(args[26], 0));
                                // An empty decoded name becomes null, the same as having no name.
                                if (this.profileName != null && this.profileName.length() == 0) {
                                    this.profileName = null;
                                }
                                if (args.length > 27) {
                                    this.showSummary = args[27].charAt(0) == '1';
                                    if (args.length > 29) {
                                        this.schedule = args[28];
                                        if (this.schedule != null && this.schedule.length() == 0) {
                                            this.schedule = null;
                                        } else if (this.schedule != null && this.schedule.charAt(0) != 'A' && this.schedule.charAt(0) != 'S') {
                                            this.schedule = new String(Base64Util.decode(this.schedule, 0));
                                        }
                                        this.reboot = Integer.parseInt(args[29]);
                                        if (args.length > 30) {
                                            // When field 30 is present, it replaces the mask
                                            // derived from dayOfMonth.
                                            this.weekDays = Integer.parseInt(args[30]);
                                            if (args.length > 31) {
                                                this.expiry = Long.parseLong(args[31]);
                                                if (args.length > 34) {
                                                    this.keepAwake = args[32].charAt(0) == '1';
                                                    this.rebootOnly = args[33].charAt(0) == '1';
                                                    if (args[34].charAt(0) == '1') {
                                                        repeatAfterBoot = true;
                                                    }
                                                    this.repeatAfterBoot = repeatAfterBoot;
                                                    if (args.length > 35) {
                                                        this.lastCheck = Long.parseLong(args[35]);
                                                        if (args.length > 36) {
                                                            this.backupFolder = args[36];
                                                            // An empty folder is stored as null, so describe
                                                            // shows no folder.
                                                            if (this.backupFolder != null && this.backupFolder.length() == 0) {
                                                                this.backupFolder = null;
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
            } catch (Exception e) {
            }
        } else {
            this.frequency = Frequency.Disabled;
        }
        // Zeroed after parsing, so startTime holds whole minutes only.
        this.startTime.setSeconds(0);
    }

    /**
     * Writes all 37 fields, joined by '_', in the order the constructor reads them. Booleans
     * become '1' or '0'. A null schedule or backupFolder is written as an empty field, and a null
     * profileName as the encoding of an empty name; the constructor turns each of these back into
     * null.
     */
    @Override
    @NonNull
    public String toString() {
        String name;
        String encodedSchedule;
        StringBuilder sb = new StringBuilder();
        sb.append(this.frequency.ordinal());
        sb.append("_");
        sb.append(this.dayOfMonth);
        sb.append("_");
        sb.append(this.startTime.getHours());
        sb.append("_");
        sb.append(this.startTime.getMinutes());
        sb.append("_");
        sb.append(this.backupUpdate ? "1" : "0");
        sb.append("_");
        sb.append(this.notifyOnFinish ? "1" : "0");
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
        sb.append("_");
        sb.append(this.clearCallLog ? "1" : "0");
        sb.append("_");
        sb.append(this.clearSms ? "1" : "0");
        sb.append("_");
        sb.append(this.clearClipboard);
        sb.append("_");
        sb.append(this.backupData ? "1" : "0");
        sb.append("_");
        sb.append(this.cleanMemory ? "1" : "0");
        sb.append("_");
        sb.append(this.lastRunTime);
        sb.append("_");
        sb.append(this.enabled ? "1" : "0");
        sb.append("_");
        sb.append(this.fixPermissions ? "1" : "0");
        sb.append("_");
        sb.append(this.pendingWork ? "1" : "0");
        sb.append("_");
        sb.append(this.trimPartitions);
        sb.append("_");
        sb.append(this.alternate ? "1" : "0");
        sb.append("_");
        sb.append(this.skipCache ? "1" : "0");
        sb.append("_");
        sb.append(this.skipData ? "1" : "0");
        sb.append("_");
        sb.append(this.profileId);
        sb.append("_");
        // Empty default shared by the name, schedule and backupFolder fields.
        String str3 = "";
        if (this.profileName == null) {
            name = str3;
        } else {
            name = this.profileName;
        }
        // Encoded as the schedule is, since a name may hold '_'.
        sb.append(Base64Util.encode(name.getBytes(), 0));
        sb.append("_");
        sb.append(this.showSummary ? "1" : "0");
        sb.append("_");
        if (this.schedule == null) {
            encodedSchedule = str3;
        } else {
            encodedSchedule = Base64Util.encode(this.schedule.getBytes(), 0);
        }
        sb.append(encodedSchedule);
        sb.append("_");
        sb.append(this.reboot);
        sb.append("_");
        sb.append(this.weekDays);
        sb.append("_");
        sb.append(this.expiry);
        sb.append("_");
        sb.append(this.keepAwake ? "1" : "0");
        sb.append("_");
        sb.append(this.rebootOnly ? "1" : "0");
        sb.append("_");
        sb.append(this.repeatAfterBoot ? "1" : "0");
        sb.append("_");
        sb.append(this.lastCheck);
        sb.append("_");
        if (this.backupFolder != null) {
            str3 = this.backupFolder;
        }
        // backupFolder is written last and is not encoded.
        sb.append(str3);
        return sb.toString();
    }

    /**
     * Builds a comma-separated, human-readable summary: the profile and the schedule first when
     * they are set, then one entry for each enabled action in a fixed order. It returns an empty
     * string when nothing is set.
     */
    public String describe(Context context) {
        StringBuilder builder = new StringBuilder();
        if (this.profileId != -1) {
            StringUtils.appendString(context, StringIds.text_profile_summary, builder, " ");
            builder.append(this.profileName);
            builder.append(", ");
        }
        if (this.schedule != null) {
            if (this.schedule.startsWith("A")) {
                // For example, a value with five '+'-separated parts shows parts 1 and 2 as "x/y";
                // with any other count, only part 1 is shown.
                String[] parts = StringUtils2.split(this.schedule, '+');
                if (parts.length == 5) {
                    StringUtils.appendString(context, StringIds.text_schedule_start, builder, " ");
                    builder.append(parts[1]);
                    builder.append("/");
                    builder.append(parts[2]);
                } else {
                    StringUtils.appendString(context, StringIds.text_schedule_start, builder, " ");
                    builder.append(parts[1]);
                }
                builder.append(", ");
            } else {
                // 47 is '/', so only the text after the last '/' is shown. With no '/',
                // lastIndexOf returns -1, pos becomes 0 and the whole value is shown.
                int pos = this.schedule.lastIndexOf(47) + 1;
                StringUtils.appendString(context, StringIds.text_schedule_start, builder, " ");
                builder.append(this.schedule.substring(pos));
                builder.append(", ");
            }
        }
        if (this.backupData) {
            builder.append(context.getString(StringIds.text_backup));
            // The folder is shown only next to the two backup entries, and only when it is
            // non-empty.
            if (this.backupFolder != null && this.backupFolder.length() != 0) {
                builder.append(" (");
                builder.append(this.backupFolder);
                builder.append(")");
            }
            builder.append(", ");
        }
        if (this.backupUpdate) {
            builder.append(context.getString(StringIds.text_backup_update));
            if (this.backupFolder != null && this.backupFolder.length() != 0) {
                builder.append(" (");
                builder.append(this.backupFolder);
                builder.append(")");
            }
            builder.append(", ");
        }
        if (this.backupCallLog) {
            StringUtils.appendString(context, StringIds.text_backup_call_log, builder, ", ");
        }
        if (this.backupSms) {
            StringUtils.appendString(context, StringIds.text_backup_sms, builder, ", ");
        }
        // The int options count as enabled whenever they are non-zero.
        if (this.boostApps != 0) {
            StringUtils.appendString(context, StringIds.text_boost_apps_short, builder, ", ");
        }
        if (this.boostDbs != 0) {
            StringUtils.appendString(context, StringIds.text_boost_dbs_short, builder, ", ");
        }
        if (this.cleanMemory) {
            StringUtils.appendString(context, StringIds.clean_memory, builder, ", ");
        }
        if (this.fixPermissions) {
            StringUtils.appendString(context, StringIds.fix_permissions, builder, ", ");
        }
        if (this.cleanSystem) {
            StringUtils.appendString(context, StringIds.text_schedule_clean_system, builder, ", ");
        }
        if (this.clearCache != 0) {
            StringUtils.appendString(context, StringIds.text_clear_cache, builder, ", ");
        }
        if (this.clearCallLog) {
            StringUtils.appendString(context, StringIds.clear_calllog, builder, ", ");
        }
        if (this.clearSms) {
            StringUtils.appendString(context, StringIds.clear_sms, builder, ", ");
        }
        if (this.clearClipboard != 0) {
            StringUtils.appendString(context, StringIds.clear_clipboard, builder, ", ");
        }
        if (this.trimPartitions != 0) {
            StringUtils.appendString(context, StringIds.text_schedule_trim_partitions, builder, ", ");
        }
        if (this.reboot != 0) {
            StringUtils.appendString(context, StringIds.text_reboot, builder, ", ");
        }
        // Removes the two-character separator that follows the last entry.
        if (builder.length() > 2) {
            builder.setLength(builder.length() - 2);
        }
        return builder.toString();
    }

    /**
     * Returns null for Disabled and Boot, and for any frequency without a case below. Otherwise it
     * returns the next matching start time, with seconds and milliseconds set to zero.
     */
    public Date nextRun() {
        Calendar res;
        if (this.frequency == Frequency.Disabled || this.frequency == Frequency.Boot) {
            return null;
        }
        // Compares against one second ahead, so a start time equal to the current moment counts as
        // passed and moves to the next period.
        Date now = new Date(new Date().getTime() + 1000);
        Date when = new Date();
        when.setHours(this.startTime.getHours());
        when.setMinutes(this.startTime.getMinutes());
        when.setSeconds(0);
        Calendar nextRun = Calendar.getInstance();
        nextRun.setTime(when);
        nextRun.set(Calendar.MILLISECOND, 0);
        int res2 = 0;
        switch (this.frequency) {
            case Daily:
                // For example, with a start of 08:30, a check at 09:00 gives 08:30 tomorrow, while
                // a check at 07:00 gives 08:30 today.
                if (now.after(when)) {
                    // Adding 1 moves to the same time tomorrow.
                    nextRun.add(Calendar.DAY_OF_MONTH, 1);
                    break;
                }
                break;
            case Monthly:
                // dayOfMonth is zero-based, so 0 means the 1st.
                nextRun.set(Calendar.DAY_OF_MONTH, this.dayOfMonth + 1);
                // For example, dayOfMonth 14 checked at noon on the 20th gives the 15th of next
                // month.
                if (now.after(nextRun.getTime())) {
                    // The day has passed, so use the same day next month.
                    nextRun.add(Calendar.MONTH, 1);
                    break;
                }
                break;
            // Tries each selected day of the current week, pushes any day already past one week
            // ahead, and keeps the earliest candidate.
            case Weekly:
                res = null;
                while (res2 < 7) {
                    // weekDays 0 lets all seven days through. For example, weekDays 5 sets bits 0
                    // and 2, so only Monday and Wednesday are tested.
                    if ((((1 << res2) & this.weekDays) != 0) || this.weekDays == 0) {
                        Calendar calendar = (Calendar) nextRun.clone();
                        // Setting DAY_OF_WEEK stays within the current calendar week.
                        calendar.set(Calendar.DAY_OF_WEEK, this.weekDayCodes[res2]);
                        if (now.after(calendar.getTime())) {
                            // A day already past is pushed 7 days, to next week.
                            calendar.add(Calendar.DAY_OF_MONTH, 7);
                        }
                        if (res == null || res.getTime().after(calendar.getTime())) {
                            res = calendar;
                        }
                    }
                    res2++;
                }
                if (res != null) {
                    nextRun = res;
                    break;
                }
                break;
            default:
                return null;
        }
        return nextRun.getTime();
    }

    /**
     * Formats nextRun in the default locale, using a 24-hour pattern when the device is set to it.
     * Returns null when nextRun has no date.
     */
    public String nextRunText() {
        Date next = nextRun();
        if (next == null) {
            return null;
        }
        String defFormat = "EEE MMM dd yyyy hh:mm aa";
        if (DateFormat.is24HourFormat(lib3c_app.getContext())) {
            defFormat = "EEE MMM dd yyyy HH:mm ";
        }
        return new SimpleDateFormat(defFormat, Locale.getDefault()).format(next);
    }
}
