package app.core;

import android.content.Context;
import android.content.Intent;

import lib3c.ui.settings.fragments.lib3c_base_notification_fragment;
import lib3c.ui.settings.lib3c_shortcut_service;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.lib3c_widgets_scheduler;

/**
 * Settings steps run in the background: mode 12 removes the notification shortcut and restarts
 * its service (lib3c_base_notification_fragment); mode 15 restarts the widgets scheduler after a
 * refresh rate changed (lib3c_widget_prefs).
 */
public final class SettingsTask extends AsyncTaskBase<Void, Void, Void> {
    public final int mode;
    public final Object owner;
    public final Context context;

    public SettingsTask(int mode, Object owner, lib3c_ui_settings context) {
        this.mode = mode;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public Void doInBackground(Void[] params) {
        Context appContext = context.getApplicationContext();
        if (mode == 12) {
            AppPaths.setShortcut(appContext, -1);
            StringUtils3.startServiceSafe(appContext, new Intent(appContext, lib3c_shortcut_service.class), false);
        } else {
            lib3c_widgets_scheduler.restart(appContext);
        }
        return null;
    }
}
