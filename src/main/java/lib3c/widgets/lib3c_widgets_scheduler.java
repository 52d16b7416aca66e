/*
 * Keeps app widgets refreshing on a timer through one shared instance that also listens for screen
 * events. start builds that instance under a lock. For periods under a minute it posts
 * DelayedRefresh on a main-looper Handler; for longer periods it sets an AlarmManager wakeup that
 * broadcasts back to this receiver. stop cancels both and clears the instance. Screen-off and
 * screen-on events arrive in onPause and onResume, which stop or restart the scheduler according
 * to the standby graph preference. lastRefreshTime and remainingDelay are static, so they outlive
 * each stop and carry timing into the next start.
 */
package lib3c.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.core.DelayedRefresh;
import app.core.DisplayUtil;
import app.core.ReceiverTask;
import app.core.ScreenListener;
import app.core.StringUtils3;
import app.core.SwitchTask;
import app.core.SchedulerTask;
import app.core.WidgetData;
import app.core.WidgetHelper;

import ccc71.at.widgets.at_widget_graph_2x1;
import ccc71.bmw.R;

import java.util.ArrayList;

import lib3c.service.screen.lib3c_screen_receiver;
import lib3c.toggles.lib3c_toggle_receiver;

public class lib3c_widgets_scheduler extends BroadcastReceiver implements ScreenListener {
    /**
     * Created and cleared under lock; volatile so the unlocked null checks in start, stop and
     * onReceive see a fully published instance.
     */
    public static volatile lib3c_widgets_scheduler instance = null;
    public static final Object lock = new Object();
    public Context context = null;
    /**
     * Static and fetched lazily in start, so later instances reuse it; stop only cancels an alarm
     * once it has been fetched.
     */
    public static AlarmManager alarmManager = null;
    public PendingIntent alarmIntent = null;
    public Handler handler = null;
    public DelayedRefresh refreshTask = null;
    /**
     * Elapsed-realtime stamp of the last refresh, 0 meaning none; it is compared with
     * SystemClock.elapsedRealtime to derive remainingDelay and the alarm wake time.
     */
    public static long lastRefreshTime = 0;
    /**
     * Milliseconds left of the graph interval, clamped at 0; for example, an interval of 30000
     * with the last refresh 10000 ms ago gives 20000.
     */
    public static int remainingDelay = 0;
    /**
     * Screen-on refresh period in milliseconds: the configured rate in seconds times 1000.
     */
    public int refreshMs = 0;
    /**
     * Graph refresh period in milliseconds, raised to refreshMs when smaller.
     */
    public int refreshIntervalMs = 0;

    public boolean hasWidgets = false;
    public boolean hasGraphWidgets = false;
    /**
     * Static so start, onPause and onResume read the same value of the standby preference.
     */
    public static boolean refreshStandby = false;

    public static void start(Context context) {
        if (lib3c_widget_base.hasWidgets(context)) {
            // Unlocked fast path; the check is repeated inside the lock so that two racing callers
            // create only one instance.
            if (instance != null) {
                return;
            }
            synchronized (lock) {
                if (instance != null) {
                    return;
                }
                instance = new lib3c_widgets_scheduler();
                // Application context, so the long-lived instance holds on to no activity or
                // service.
                instance.context = context.getApplicationContext();

                // get refresh rate
                instance.updateRefreshInterval(instance.context);

                lib3c_screen_receiver.addListener(instance.context, instance);

                // Timing is scheduled only when the screen is on, graphs refresh in standby, or
                // there is no graph widget; otherwise the new instance is dropped again.
                if (refreshStandby || lib3c_screen_receiver.screenOn || !lib3c_widget_base.hasGraphWidget(instance.context)) {
                    Intent intent = StringUtils3.newIntent(instance.context, lib3c_widgets_scheduler.class);
                    // Explicit target with request code 1; Android 12 and later require a
                    // mutability flag on PendingIntents.
                    instance.alarmIntent = PendingIntent.getBroadcast(instance.context, 1, intent, PendingIntent.FLAG_IMMUTABLE);

                    // get refresh rate
                    instance.refreshMs = WidgetHelper.getWidgetRefreshRate(instance.context);
                    // The rate comes in seconds. This runs after updateRefreshInterval above,
                    // which therefore saw refreshMs as 0 and did not raise refreshIntervalMs to
                    // it.
                    instance.refreshMs *= 1000;

                    // Screen on uses the screen-on period, screen off the graph period; for
                    // example, 5 s screen-on and 30 s graph give 5000 or 30000.
                    int localRefreshMs = lib3c_screen_receiver.screenOn ? instance.refreshMs : instance.refreshIntervalMs;
                    // Periods under one minute run on a Handler; longer ones use an alarm.
                    if (localRefreshMs < 60000) {
                        Context context2 = context.getApplicationContext();
                        long delay = 0l;
                        if (lastRefreshTime != 0) {
                            remainingDelay = instance.refreshIntervalMs - (int) (SystemClock.elapsedRealtime() - lastRefreshTime);
                            if (remainingDelay < 0) remainingDelay = 0;
                        }
                        // Bound to the main looper, so the refresh runs on the main thread
                        // whichever thread called start.
                        instance.handler = new Handler(Looper.getMainLooper());
                        instance.refreshTask = new DelayedRefresh(context2, localRefreshMs, 3);
                        // A positive remainingDelay delays the first run by a full localRefreshMs,
                        // not by the remainder, and zero runs it at once; for example,
                        // remainingDelay 20000 with localRefreshMs 5000 waits 5000.
                        if (remainingDelay > 0) delay = localRefreshMs;
                        else delay = 0;
                        instance.handler.postDelayed(instance.refreshTask, delay);
                    } else {
                        if (alarmManager == null) {
                            alarmManager = (AlarmManager) instance.context.getSystemService(Context.ALARM_SERVICE);
                        }

                        long WakeTime;
                        // The wake time is in elapsed realtime: the last refresh plus the
                        // screen-on period, or with the screen off plus remainingDelay as stored
                        // so far; with no previous refresh the alarm fires now.
                        if (lastRefreshTime != 0) {
                            long delay;
                            if (lib3c_screen_receiver.screenOn) delay = instance.refreshMs;
                            else delay = remainingDelay;
                            WakeTime = delay + lastRefreshTime;
                        } else WakeTime = SystemClock.elapsedRealtime();
                        // A negative sum is clamped to 0, a time already past, so the alarm fires
                        // promptly.
                        if (WakeTime < 0) {
                            WakeTime = 0;
                        }

                        // Updates remainingDelay for the next start; the wake time above already
                        // used the earlier value.
                        if (lastRefreshTime != 0) {
                            remainingDelay = instance.refreshIntervalMs - (int) (SystemClock.elapsedRealtime() - lastRefreshTime);
                            if (remainingDelay < 0) remainingDelay = 0;
                        }
                        // From API 31, exact alarms depend on permission, so without it an inexact
                        // alarm that still fires while idle is set instead.
                        if (StringUtils3.isAtLeastApi(31)) {
                            if (alarmManager.canScheduleExactAlarms()) {
                                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, WakeTime, instance.alarmIntent);
                            } else {
                                alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, WakeTime, instance.alarmIntent);
                            }
                        } else {
                            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, WakeTime, instance.alarmIntent);
                        }
                    }

                } else {
                    // screen off and graphs are not refreshed in standby
                    instance = null;
                }
            }
        }
    }

    /**
     * Cancels the alarm and any posted refresh and clears the instance under the lock. With
     * unregister false the screen listener stays registered, so onPause can stop the scheduler and
     * still receive the next screen-on event.
     */
    public static void stop(Context context, boolean unregister) {
        if (instance != null) {
            synchronized (lock) {
                if (instance != null) {
                    if (alarmManager != null) {
                        if (instance.alarmIntent != null) {
                            alarmManager.cancel(instance.alarmIntent);
                        }
                        instance.alarmIntent = null;
                    }

                    // removeCallbacks with the stored task removes only that runnable from the
                    // main looper.
                    if (instance.handler != null) {
                        instance.handler.removeCallbacks(instance.refreshTask);
                        instance.refreshTask = null;
                        instance.handler = null;
                    }

                    if (unregister)
                        lib3c_screen_receiver.removeListener(context, instance);

                    instance = null;
                }
            }
        }
    }

    /**
     * An alarm of the widgets service: makes sure the scheduler runs.
     */
    public static void handleAlarm(lib3c_widgets_service service) {
        start(service);
    }

    /**
     * Reapplies the rates and stops with unregister. While widgets remain, a SchedulerTask is
     * created: code 5 after a running instance, 6 when none was running.
     */
    public static void restart(Context context) {
        // Kept locally because stop nulls the shared field, and this instance's refreshMs is still
        // read afterwards.
        lib3c_widgets_scheduler _instance = instance;
        if (_instance != null) {
            _instance.updateRefreshInterval(context);
            stop(context, true);
            if (lib3c_widget_base.hasWidgets(context)) {
                // A changed screen-on rate clears the timing, so the next start refreshes at once
                // instead of waiting out the old interval.
                if (_instance.refreshMs != WidgetHelper.getWidgetRefreshRate(context) * 1000) {
                    lastRefreshTime = 0;
                    remainingDelay = 0;
                }
                new SchedulerTask(context, 5);
            }
        } else if (lib3c_widget_base.hasWidgets(context)) {
            new SchedulerTask(context, 6);
        }
    }

    /**
     * Caches the widget presence, the graph presence and the standby preference that onResume
     * branches on.
     */
    @Override
    public final void onInit(Context context) {
        lib3c_widget_base.initWidgets(context);
        hasWidgets = lib3c_widget_base.hasWidgets(context);
        refreshStandby = DisplayUtil.getPreferences().getBoolean(context.getString(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY), false);
        hasGraphWidgets = lib3c_widget_base.hasGraphWidget(context);
    }

    @Override
    public final void onResume(Context context) {
        // Screen on: with standby graph refresh the scheduler still runs, and a restart switches it
        // to the screen-on rate. Otherwise it is stopped, its listener removed, and started again.
        if (refreshStandby && hasGraphWidgets) {
            //graphs were refreshed during standby, restart at the screen-on rate
            restart(context);
        } else if (hasWidgets || hasGraphWidgets) {
            //we have widgets, so we might need to stop their refresh
            lib3c_screen_receiver.removeListener(context, this);
            stop(context, true);
            new SchedulerTask(context, 7);
        }
        // These run on every screen-on, first with a null class and then with the toggle receiver
        // class.
        lib3c_widget_base.updateWidgets(context, null, false, false, false, null);
        lib3c_widget_base.updateWidgets(context, lib3c_toggle_receiver.class, false, false, false, null);
    }

    @Override
    public final void onStop(Context context) {
    }

    @Override
    public final void onPause(Context context) {
        // Rereads the preference and graph state at each screen-off instead of relying on the
        // values from onInit.
        refreshStandby = DisplayUtil.getPreferences().getBoolean(context.getString(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY), false);
        hasGraphWidgets = lib3c_widget_base.hasGraphWidget(context);
        // Screen off. Stopping without unregistering keeps screen events arriving.
        if (refreshStandby && hasGraphWidgets) {
            //graphs are refreshed during standby, restart the scheduler
            restart(context);
        } else {
            //we do not care about graphs during standby
            //stop the scheduler if running - do not unregister
            stop(context, false);
        }
    }

    /**
     * Pushes a changed graph rate into each at_widget_graph_2x1 state, then sets
     * refreshIntervalMs; it needs this.context set, which start does before calling it.
     */
    public final void updateRefreshInterval(Context context) {
        if (refreshIntervalMs != WidgetHelper.getWidgetGfxRefreshRate(context) * 1000) {
            ArrayList<Integer> widgetIds = lib3c_widget_base.getGraphWidgetIds(context);
            for (int i = 0, widgetIdsSize = widgetIds.size(); i < widgetIdsSize; i++) {
                int appWidgetId = widgetIds.get(i);
                WidgetData mz = (WidgetData) lib3c_widget_base.widgetStates.get(appWidgetId);
                // States missing from widgetStates, or of another widget type, are skipped; graph
                // flags are the widget's own flags masked by the global ones.
                if (mz != null && mz.widget instanceof at_widget_graph_2x1) {
                    ((at_widget_graph_2x1) mz.widget).refreshRate = WidgetHelper.getWidgetGfxRefreshRate(context);
                    ((at_widget_graph_2x1) mz.widget).graphFlags = mz.flags & DisplayUtil.getGraphFlags(this.context);
                }
            }
        }
        refreshStandby = DisplayUtil.getPreferences().getBoolean(this.context.getString(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY), false);
        refreshIntervalMs = WidgetHelper.getWidgetGfxRefreshRate(context) * 1000;
        // For example, a graph rate of 10 s with refreshMs 30000 yields 30000.
        if (refreshIntervalMs < refreshMs) refreshIntervalMs = refreshMs;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Read once, so a concurrent stop cannot null it between the check and its use.
        final lib3c_widgets_scheduler _instance = instance;
        if (intent != null && "lib3c.widgets.refresh".equals(intent.getAction())) {
            // the refresh action needs no special handling
        }
        // While running, the work goes to SwitchTask with the instance; otherwise ReceiverTask
        // gets the raw intent.
        if (_instance != null) {
            new SwitchTask(12, _instance);
        } else {
            new ReceiverTask(context, intent, 5);
        }
    }
}
