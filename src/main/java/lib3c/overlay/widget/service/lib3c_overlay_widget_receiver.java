/*
 * Tells the permanent receiver which service it keeps running, and says the service is needed when
 * either the overlay widget or its notification toggle is enabled in the shared preferences. Both
 * flags default to false, so the service is not required when neither is stored.
 */
package lib3c.overlay.widget.service;

import android.content.Context;

import app.core.DisplayUtil;

import ccc71.bmw.R;

import lib3c.services.permanent_receiver;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Permanent receiver keeping the overlay widget service alive while it is enabled
 */
public class lib3c_overlay_widget_receiver extends permanent_receiver  {
    public static final int NONE;

    static {
        NONE = 0;
    }

    @Override
    public final Class serviceClass() {
        return lib3c_overlay_widget_service.class;
    }

    @Override
    public final boolean isRequired(Context context) {
        boolean initFlag = lib3c_ui_settings.initialized;
        return DisplayUtil.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_ENABLE), false) || DisplayUtil.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_NOTIF), false);
    }
}
