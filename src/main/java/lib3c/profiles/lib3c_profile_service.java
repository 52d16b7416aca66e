package lib3c.profiles;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;

import app.battery.AppProfiles;
import app.battery.BatteryUtilsKt;
import app.battery.ProfileDatabase;
import app.battery.ProfileEntry;
import app.battery.ProfileSettings;
import app.battery.ProfileTask;
import app.battery.UiUtils;
import app.core.DisplayUtil;
import app.core.PrefsEditor;

import java.lang.reflect.Method;

import lib3c.lib3c_2;

/**
 * Service applying the screen-on and screen-off configurations of profiles
 */
public class lib3c_profile_service extends Service {

    /**
     * Applies the screen-off half (screenOff true) or the screen-on half of profile id. Returns
     * the profile name. Returns "" when the screen-off path finds no entry, and null when nothing
     * was loaded or the OFF state was already applied.
     */
    public static String applyProfile(lib3c_profile_service instance, long id, boolean screenOff, boolean boot) {
        Log.d("3c.profiles", "Applying profile " + id + " screen off " + screenOff + " boot " + boot);
        String profileTitle = null;
        if (screenOff) {
            boolean isCurrent = (id == BatteryUtilsKt.getCurrentProfileId());
            boolean no_config = (DisplayUtil.getPrefs()
                    .getString("prefskey.profile.config", null, false) == null);
            // The OFF settings are reapplied only if there is no saved ON configuration, a
            // different profile is current, or this is a boot run.
            if (no_config || !isCurrent || boot) {
                ProfileDatabase db = new ProfileDatabase(instance, 0);
                ProfileEntry pe = db.getEntry(id);
                if (pe == null) {
                    db.close();
                    return "";
                } else {
                    db.close();

                    boolean change = true;
                    // With flag bit 4 clear, any non-zero plug state (charging) blocks the
                    // screen-off tweaks. With bit 4 set, the plug check is skipped.
                    if ((pe.flags & 4L) == 0L) {
                        Log.d("3c.profiles", "Getting plug state!");
                        int plugState = lib3c_2.getPluggedState(instance, 0);
                        if (plugState != 0) {
                            Log.d("3c.profiles", "Charging (manual check), not applying screen-off tweaks");
                            change = false;
                        } else {
                            Log.d("3c.profiles", "Got plug state : " + plugState);
                        }
                    }
                    profileTitle = pe.name;
                    // On a boot run while charging, the state is refreshed with the profile's
                    // flags instead of applying the OFF settings.
                    if (change || boot) {
                        ProfileSettings psOff = pe.offSettings;
                        if (!change) {
                            Log.d("3c.profiles", "Applying profile ON configuration " + id + " = " + psOff.toString());
                            instance.refreshState(pe.flags, false);
                        } else {
                            Log.d("3c.profiles", "Applying profile OFF configuration " + id + " = " + psOff.toString());
                            // reset_on is false only when this profile is already current and this
                            // is not a boot run.
                            boolean reset_on = !(isCurrent && !boot);
                            // The profile's flags are passed on only at boot; other runs refresh
                            // with 0.
                            long newflags = (boot ? pe.flags : 0L);
                            ProfileEntry pe2 = null;
                            // Flag bit 2 makes the settings build on the most recently stored
                            // entry.
                            if ((pe.flags & 2L) != 0L) {
                                ProfileDatabase db2 = new ProfileDatabase(instance, 0);
                                pe2 = db2.getLatestEntry();
                                db2.close();
                            }

                            if (reset_on) {
                                ProfileSettings reset_ps;
                                if (pe2 != null) {
                                    reset_ps = new ProfileSettings(pe2.onSettings, pe2.offSettings);
                                    reset_ps.merge(pe.onSettings);
                                    reset_ps.merge(pe.offSettings);
                                } else {
                                    reset_ps = new ProfileSettings(pe.onSettings, pe.offSettings);
                                }
                                Log.d("3c.profiles", "Merged OFF configuration " + profileTitle + " = " + reset_ps.toString());
                            } else if (pe2 != null) {
                                ProfileSettings load_ps = new ProfileSettings(pe2.offSettings, pe.offSettings);
                            }

                            // The saved ON configuration is cleared, and pe.id recorded, when none
                            // was stored or the reset path was taken.
                            boolean wasApplied = (DisplayUtil.getPrefs()
                                    .getString("prefskey.profile.config", null, false) == null)
                                    || reset_on;
                            if (wasApplied) {
                                lib3c_profile_service.resetOnConfiguration(pe.id);
                            }
                            // Refreshes only while the screen is still off.
                            if (!UiUtils.isScreenActive(instance)) {
                                instance.refreshState(newflags, false);
                            }
                        }
                    }
                }
            } else {
                Log.d("3c.profiles", "OFF configuration already applied");
            }
        }else {
            // The screen-on path first cancels any pending alarm for this service. Cancel only
            // matches a PendingIntent with the same component, action and request code 1; extras
            // play no part in the match.
            AlarmManager mgr = (AlarmManager)instance.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(instance.getApplicationContext(), lib3c_profile_service.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(lib3c_profile_service.class.getSimpleName());
            intent.putExtra("ccc71.at.net.snapshot", "");
            intent.putExtra("ccc71.at.net.delay", 0);

            PendingIntent pi = PendingIntent.getService(instance.getApplicationContext(), 1,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            mgr.cancel(pi);
            ProfileSettings ps = null;
            // A boot run or a profile change reloads the entry from the database. Otherwise the
            // saved ON configuration string is used.
            if (boot || id != BatteryUtilsKt.getCurrentProfileId()) {
                ProfileDatabase db = new ProfileDatabase(instance, 0);
                ProfileEntry pe = db.getEntry(id);
                if (pe != null) {
                    ProfileSettings psOn = pe.onSettings;
                    Log.d("3c.profiles", "Applying ON configuration " + id + " = " + psOn.toString());

                    if ((pe.flags & 2L) != 0L) {
                        ProfileEntry pe2 = db.getLatestEntry();
                        if (pe2 != null) {
                            ps = new ProfileSettings(pe2.onSettings, psOn);
                        }
                    }
                    db.close();
                    instance.refreshState(boot ? pe.flags : 0L, true);
                    profileTitle = pe.name;
                } else {
                    db.close();
                }
            } else {
                String configName = DisplayUtil.getPrefs()
                        .getString("prefskey.profile.config", null, false);
                if (configName != null) {
                    ps = new ProfileSettings(configName);
                }
                if (ps != null) {
                    Log.d("3c.profiles", "Loaded ON configuration " + id + " = " + ps.toString());
                    instance.refreshState(0L, true);
                } else {
                    Log.d("3c.profiles", "No saved configuration for profile " + id);
                }
            }

            // The id is recorded as current even when no entry was found for it.
            BatteryUtilsKt.setCurrentProfileId(id);

            // If the screen is still on, the saved ON configuration is dropped. If the screen went
            // off meanwhile, it is kept.
            if (UiUtils.isScreenActive(instance)) {
                lib3c_profile_service.resetOnConfiguration(id);
            }

        }
        return profileTitle;
    }

    /**
     * Stores profileId as the current profile and clears the saved ON configuration. The next
     * screen-off run then sees no configuration and reapplies the OFF settings.
     */
    public static void resetOnConfiguration(long profileId) {
        PrefsEditor instance = DisplayUtil.edit();
        instance.putLong("prefskey.profile.id", profileId);
        instance.putString("prefskey.profile.config", null);
        DisplayUtil.commit(instance);
        Log.d("3c.profiles", "Reset ON configuration " + profileId);
    }

    /**
     * The method is synchronized, so concurrent callers run one at a time. A zero id whose screen
     * argument differs from the actual screen state returns at once.
     */
    public final synchronized void refreshState(long id, boolean screen) {
        if (id == 0 && screen != UiUtils.isScreenActive(this)) {
            return;
        }
    }

    public AppProfiles appProfiles = null;

    public lib3c_profile_service() {
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        AppProfiles instance;
        try {
            // The class is loaded by name, so a plain AppProfiles is used when it is absent or
            // cannot be instantiated.
            instance = (AppProfiles) Class.forName("lib3c.ui.lib3c_app_profiles").newInstance();
        } catch (Exception e) {
            Log.e("3c.profiles", "Failed to get in-apps class", e);
            instance = new AppProfiles();
        }
        appProfiles = instance;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        lib3c_2.initialize(this);
        Log.d("3c.profiles", "Profile service started with intent " + intent);
        // A null intent comes from a sticky restart with nothing to do, so the service stops at
        // once.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        WakeLock wl = null;
        // The wake lock is optional, since 0 is PERMISSION_GRANTED. It releases itself after 5000
        // ms, and the task receives it as well.
        if (checkCallingOrSelfPermission(android.Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED) {
            PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "3c:profile");
            wl.acquire(5000);
            Log.v("3c.profiles", "Acquired wakelock " + wl);
        }

        // A logged -1 means the intent carried no delay extra.
        Log.d("3c.profiles", "Profile service started - delay network shutdown " + intent.getIntExtra("ccc71.at.net.delay", -1));

        DisplayUtil.init(this);

        try {
            // The receiver is resolved by reflection, so a missing class only logs an error and
            // the task still runs.
            Method method = Class.forName( "lib3c.ui.profiles.lib3c_profile_screen_receiver")
                    .getMethod("updateState", Context.class);
            method.invoke(null, getApplicationContext());
        } catch (Exception e) {
            Log.e("3c.profiles", "Failed to update profile screen receiver", e);
        }

        ProfileTask appTask = new ProfileTask(this, wl);
        appTask.executeParallel(intent);

        return START_STICKY;
    }
}
