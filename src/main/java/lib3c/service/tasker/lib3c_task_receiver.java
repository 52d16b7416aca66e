/*
 * Merges the schedule strings carried in a broadcast into one schedule and stores it when it has
 * work to do. The first entry builds a CleanupSchedule. Each later entry is split on underscores
 * into positional fields and folded into it: flags are ORed, counts are bitwise ORed, and names
 * and targets are joined. The merged schedule's enabled actions are then counted. A nonzero count,
 * together with requireWifi and a zero status from lib3c_root, leads to an insert or an update of
 * its database row. Constructing a SchedulerTask is the last step, whether or not the extra was
 * present or anything was stored.
 */
package lib3c.service.tasker;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.core.BatteryDb;
import app.core.LimbMath;
import app.core.KeyboardHelper;
import app.core.SchedulerTask;
import app.core.ErrorReporter;
import app.core.AppDatabaseHelper;
import app.core.ErrorMapper;
import app.core.CleanupSchedule;
import app.core.FormatPatterns;
import app.core.ScalarHelper;

import java.util.Date;

import lib3c.lib3c_root;

/**
 * Receives the schedules passed in the "ccc71.at.schedules" extra, merges them into the first one
 * and stores the merged schedule.
 */
public class lib3c_task_receiver extends BroadcastReceiver {

    /**
     * Used as the index of the merge base and as the "off" value for the integer actions and the
     * action count.
     */
    public static final int ZERO = 0;

    /**
     * Merges the broadcast's schedules, may store the result, and then starts a SchedulerTask with
     * the same context.
     */
    @Override
    public final void onReceive(Context context, Intent intentStarter) {
        // Initialization comes before any other lib3c_root use in this method, and rootState is
        // then cleared on every broadcast.
        lib3c_root.initialize(context);

        lib3c_root.rootState = false;
        // Null when the extra is absent, in which case only the final SchedulerTask step runs.
        String intentMessage [] = intentStarter.getStringArrayExtra("ccc71.at.schedules");

        if (intentMessage != null) {
            int messageLength = intentMessage.length;
            if (messageLength > 0) {
                /* Get first */
                CleanupSchedule merged = new CleanupSchedule(intentMessage[ZERO]);
                String message ;
                if (messageLength > 1) {
                    // Starts at 1 because entry 0 already built the merge base; with a single
                    // entry the base is used as is.
                    for (int i = 1; i < messageLength; i++) {
                        message = intentMessage[i];
                        new lib3c.ui.lib3c_shortcuts().getShortcutForScheduler();
                        Date schedule = new Date();
                        String profileName = null;
                        // Defaults mean "nothing requested", so an entry that fails to parse
                        // changes no flag or count of the merged schedule.
                        boolean backupEnabled = false, backupCallLog = false,
                                backupContacts = false, backupCalendar = false, backupSms = false,
                                cleanMemory = false, cleanSystem = false, stopAll = false;
                        int boostApps = 0, boostDBs = 0, clearCache = 0, trimPartitions = 0, clearClipboard = 0;
                        boolean skipOnError = false, wifi = false, flagG = false, flagF = false, keepExisting = false;
                        // -1 marks "no profile id", so the merge leaves profileId alone unless a
                        // field set it.
                        long profileValue = -1;
                        String scheduleSpec = null;
                        // A null entry skips parsing and merges only the defaults.
                        if (message != null) {
                            final String[] stringFields = ScalarHelper.split(message, '_');
                            // Fields are read in order; anything missing or malformed keeps its default
                            try {
                                // The fixed reads below go up to index 21, so an entry with 6 to
                                // 21 fields stops with an exception at the first missing index. It
                                // keeps every value assigned before that point.
                                if (stringFields.length >= 6) {
                                    try {
                                        int indexMode = ErrorMapper.values(6)[Integer.parseInt(stringFields[0])];
                                    } catch (Exception ignored) {
                                    }
                                    // The parsed value is discarded, but a non-numeric field still
                                    // throws and ends the reading of this entry.
                                    Integer.parseInt(stringFields[1]);
                                    //HourTime
                                    schedule.setHours(Integer.parseInt(stringFields[2]));
                                    //MinuteTime
                                    schedule.setMinutes(Integer.parseInt(stringFields[3]));
                                    // Its result is unused; an empty field throws here and stops
                                    // further reading.
                                    stringFields[4].charAt(0);
                                    // Flags are true only when the field starts with '1'. For
                                    // example, "1" gives true, while "0" or "true" give false.
                                    skipOnError = stringFields[5].charAt(0) == '1';
                                    boostApps = Integer.parseInt(stringFields[6]);
                                    cleanSystem = stringFields[7].charAt(0) == '1';
                                    boostDBs = Integer.parseInt(stringFields[8]);
                                    clearCache = Integer.parseInt(stringFields[9]);
                                    backupCallLog = stringFields[10].charAt(0) == '1';
                                    backupSms = stringFields[11].charAt(0) == '1';
                                    // Indices 12 and 13 are never read.
                                    clearClipboard = Integer.parseInt(stringFields[14]);
                                    backupEnabled = stringFields[15].charAt(0) == '1';
                                    cleanMemory = stringFields[16].charAt(0) == '1';
                                    Long.parseLong(stringFields[17]);
                                    stringFields[18].charAt(0);
                                    stringFields[19].charAt(0);
                                    stringFields[20].charAt(0);
                                    trimPartitions = Integer.parseInt(stringFields[21]);

                                    // Later fields only exist in longer schedule strings
                                    optionalFields:
                                    {
                                        // Each guard ensures the reads after it are in range. For
                                        // example, 25 fields read indices 22 to 24 and then stop
                                        // at the "<= 26" check; 35 fields reach index 34.
                                        if (stringFields.length <= 22) break optionalFields;
                                        stringFields[22].charAt(0);
                                        if (stringFields.length <= 24) break optionalFields;
                                        stringFields[23].charAt(0);
                                        stringFields[24].charAt(0);
                                        if (stringFields.length <= 26) break optionalFields;
                                        // Takes effect in the merge only if it is not -1.
                                        profileValue = Long.parseLong(stringFields[25]);
                                        String ignoredField = stringFields[26];
                                        if (stringFields.length <= 27) break optionalFields;
                                        stringFields[27].charAt(0);
                                        if (stringFields.length <= 29) break optionalFields;
                                        scheduleSpec = stringFields[28];
                                        // An empty spec becomes null, so charAt(0) is never called
                                        // on it and the merge treats it as absent.
                                        if (scheduleSpec != null) {
                                            if (scheduleSpec.isEmpty()) scheduleSpec = null;
                                        }
                                        // Values not starting with 'A' or 'S' are stored encoded
                                        if (scheduleSpec != null && scheduleSpec.charAt(0) != 'A' && scheduleSpec.charAt(0) != 'S')
                                            scheduleSpec = new String(LimbMath.decodeBase64(scheduleSpec));
                                        // Parsed only as a check; the value is dropped.
                                        Integer.parseInt(stringFields[29]);
                                        if (stringFields.length <= 30) break optionalFields;
                                        Integer.parseInt(stringFields[30]);
                                        if (stringFields.length <= 31) break optionalFields;
                                        Long.parseLong(stringFields[31]);
                                        if (stringFields.length <= 34) break optionalFields;
                                        // keepExisting is later ORed into requireWifi, not into
                                        // any field of a similar name.
                                        keepExisting = stringFields[32].charAt(0) == '1';
                                        //flagG, has false/true value as 1 or 0
                                        flagG = stringFields[33].charAt(0) == '1';
                                        //flagF, has false/true value as 1 or 0
                                        flagF = stringFields[34].charAt(0) == '1';
                                        if (stringFields.length <= 35) break optionalFields;
                                        Long.parseLong(stringFields[35]);
                                        if (stringFields.length <= 36) break optionalFields;
                                        // Empty names become null so they are not joined into the
                                        // merged name.
                                        profileName = stringFields[36];
                                        if (profileName != null) {
                                            if (profileName.isEmpty()) profileName = null;
                                        }
                                        if (stringFields.length <= 38) break optionalFields;
                                        // Both fields need at least 39 entries, enforced by the
                                        // "<= 38" guard.
                                        backupContacts = stringFields[37].charAt(0) == '1';
                                        backupCalendar = stringFields[38].charAt(0) == '1';
                                        if (stringFields.length <= 39) break optionalFields;
                                        // This value feeds backupWifi in the merge, not
                                        // requireWifi.
                                        wifi = stringFields[39].charAt(0) == '1';
                                        // Index 40 is the last field read; anything beyond it is
                                        // ignored.
                                        if (stringFields.length > 40) {
                                            stopAll = stringFields[40].charAt(0) == '1';
                                        }
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        schedule.setSeconds(0);
                        // Merge logic
                        if (merged.profileName == null || merged.profileName.isEmpty()) {
                            // An empty or missing base name is replaced outright, even by null.
                            merged.profileName = profileName;
                        } else if (profileName != null && !profileName.isEmpty()) {
                            // Names accumulate in entry order. For example, base "A" then entries
                            // "B" and "C" give "A,B,C".
                            merged.profileName = merged.profileName + "," + profileName;
                        }

                        // OR means an action enabled by any entry stays enabled; no entry can turn
                        // one off.
                        merged.backup |= backupEnabled;
                        merged.backupCallLog |= backupCallLog;
                        merged.backupContacts |= backupContacts;
                        merged.backupWifi |= wifi;
                        merged.backupCalendar |= backupCalendar;
                        merged.backupSms |= backupSms;
                        // Integer actions are merged bitwise. For example, a base value 1 and an
                        // entry value 2 give 3, and 2 with 2 stays 2.
                        merged.boostApps |= boostApps;
                        merged.boostDbs |= boostDBs;
                        merged.cleanMemory |= cleanMemory;
                        merged.cleanSystem |= cleanSystem;
                        merged.trimPartitions |= trimPartitions;
                        merged.clearCache |= clearCache;
                        merged.stopAll |= stopAll;
                        merged.clearClipboard |= clearClipboard;
                        merged.skipOnError |= skipOnError;
                        // flagG feeds wakeDevice and flagF feeds requireIdle.
                        merged.wakeDevice |= flagG;
                        merged.requireIdle |= flagF;
                        merged.requireWifi |= keepExisting;

                        if (profileValue != -1) {
                            // Later entries overwrite earlier ones, so the last entry with a
                            // profile id wins.
                            merged.profileId = profileValue;
                        }
                        if (merged.startTarget == null) {
                            // A null base target takes the entry's spec, which may itself be null.
                            merged.startTarget = scheduleSpec;
                        } else if (scheduleSpec != null) {
                            // Targets accumulate separated by '|', for example "A1|S2".
                            merged.startTarget = merged.startTarget + "|" + scheduleSpec;
                        }
                    }
                }

                Log.w("3c.tasker", "Running merged at_task_schedule: ".concat(merged.getSummary(context)));
                // Adds one for each enabled action of the merged schedule, including fields never
                // set by the parsing above. Only zero versus nonzero matters below; for instance,
                // a schedule whose only setting is a profile id still counts 1.
                int scheduleCount = (merged.backup ? 1 : 0)
                        + (merged.backupUpdate ? 1 : 0)
                        + (merged.cleanMemory ? 1 : 0)
                        + (merged.cleanSystem ? 1 : 0)
                        + (merged.clearCache != ZERO ? 1 : 0)
                        + (merged.stopAll ? 1 : 0)
                        + (merged.clearClipboard != ZERO ? 1 : 0)
                        + (merged.boostApps != ZERO ? 1 : 0)
                        + (merged.boostDbs != ZERO ? 1 : 0)
                        + (merged.backupCallLog ? 1 : 0)
                        + (merged.backupContacts ? 1 : 0)
                        + (merged.backupCalendar ? 1 : 0)
                        + (merged.backupWifi ? 1 : 0)
                        + (merged.backupSms ? 1 : 0)
                        + (merged.fixPermissions ? 1 : 0)
                        + (merged.backupData ? 1 : 0)
                        + (merged.trimPartitions != ZERO ? 1 : 0)
                        + (merged.notifyResult ? 1 : 0)
                        + (merged.syncData ? 1 : 0)
                        + (merged.syncSettings ? 1 : 0)
                        + (merged.profileId != -1 ? 1 : 0)
                        + (merged.reboot != ZERO ? 1 : 0)
                        + (merged.startTarget != null ? 1 : 0);

                if (scheduleCount != ZERO) {
                    // Storing happens only when requireWifi is set and checkStatus(context, 0)
                    // returns 0; otherwise the else branch runs.
                    if (merged.requireWifi && lib3c_root.checkStatus(context, 0) == ZERO) {
                        // Set before either write so the stored schedule carries this run time.
                        merged.lastRunTime = FormatPatterns.now();
                        final BatteryDb mSchedulerBat = new BatteryDb(context,
                                new AppDatabaseHelper(9), 4);

                        // A scheduleId of -1 means no row exists yet, so a new one is added.
                        if (merged.scheduleId == -1) {
                            mSchedulerBat.addSchedule(merged);
                        } else {
                            try {
                                final ContentValues values = new ContentValues();
                                // The whole schedule is stored as its toString() form in the
                                // "schedule" column of the row with this id.
                                values.put("schedule", merged.toString());
                                mSchedulerBat.getDatabase().update(
                                        "schedule",
                                        values,
                                        "id = " + merged.scheduleId,
                                        null);
                            } catch (final Exception e) {
                                // If the update throws, the row is deleted and the schedule is
                                // added again. The add runs even when the delete also fails.
                                Log.w("3c.tasker","Failed to update schedule "+merged);
                                try {
                                    mSchedulerBat.getDatabase().delete("schedule", "id = \'"+merged.scheduleId+"\'", null);
                                } catch (final Exception e2) {
                                    Log.e("3c.tasker","Failed to delete schedule "+merged);
                                }
                                mSchedulerBat.addSchedule(merged);
                            }
                        }
                        // Closed only on this storing path, after whichever write ran.
                        mSchedulerBat.close();
                    } else {
                        ErrorReporter.getInstance().getClass();
                    }
                } else {
                    // no Task
                    Log.w("3c.tasker", "lib3c_task_receiver - no task to run");
                }
            }
        }

        // Runs on every broadcast that gets this far, including an empty or missing extra and a
        // merge with nothing to do.
        new SchedulerTask(context, 4);
    }
}
