/*
 * Decides whether the battery service has to keep running, and names battery_service as its
 * service, which names this class back. The service is required when notifications are on, an
 * alert level is set, or automation is on with widgets or the indicator. Failing all of those, the
 * watch alarm manager decides whether a battery condition needs it.
 */
package lib3c.app.battery_monitor.service;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.DisplayUtil;
import app.core.IndicatorState;
import app.core.ThemeHelper;
import app.core.WatchAlarmManager;

import ccc71.at.receivers.phone.at_battery_receiver;

import lib3c.services.permanent_receiver;
import lib3c.widgets.lib3c_widget_base;

public class battery_receiver extends permanent_receiver {
    @Override
    public final Class serviceClass()
    {
        return battery_service.class;
    }

    @Override
    public final boolean isRequired(@NonNull Context context)
    {
        if (DisplayUtil.isNotificationEnabled(context) ||
                DisplayUtil.getAlertLevel(context) != -1 ||
                (ThemeHelper.isAutomationEnabled(context) && (lib3c_widget_base.hasWidgets(context) || IndicatorState.isEnabled(context))))
            return true;
        // Fall back to a fresh manager when the receiver has none yet
        WatchAlarmManager watchAlarms = at_battery_receiver.monitor;
        return (watchAlarms == null ? new WatchAlarmManager() : watchAlarms).hasBatteryCondition(context);
    }
}
