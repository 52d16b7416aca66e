/*
 * Starts the line-overlay service after boot or after an update of this app, but only when the
 * overlay preference is on and at least one line is stored; otherwise it disables itself.
 * isRequired is also used by lib3c_indicators_service.refreshOverlay to decide whether this
 * receiver stays enabled.
 */
package lib3c.indicators;

import android.content.Context;
import android.content.Intent;

import app.core.DisplayUtil;
import app.core.OverlayLine;
import app.core.OverlayDatabase;
import app.core.StringUtils3;

import ccc71.bmw.R;

import lib3c.lib3c_root;
import lib3c.services.permanent_receiver;
import lib3c.ui.settings.lib3c_ui_settings;

public class lib3c_indicators_receiver extends permanent_receiver {
    @Override
    public final Class serviceClass() {
        return lib3c_indicators_service.class;
    }

    @Override
    public final boolean isRequired(Context context) {
        boolean initialized = lib3c_ui_settings.initialized;
        int showLines = 0;
        // With the preference off, the database is never opened and showLines stays 0, so the
        // result is false.
        if (DisplayUtil.getPreferences().getBoolean(context.getString(R.string.PREFSKEY_ENABLE_LINE_OVERLAY), false)) {
            OverlayDatabase store = new OverlayDatabase(context);
            OverlayLine[] lines = store.getLines();
            showLines = lines.length;
            // The store is closed right after the lines are counted; only the count is kept.
            store.close();
        }
        return showLines > 0;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        lib3c_root.initialize(context);
        // A null intent gives a null action, which matches neither broadcast and does nothing.
        String action = intent != null ? intent.getAction() : null;
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            // Start Service
            if (isRequired(context)) {
                StringUtils3.startService(context, new Intent(context, lib3c_indicators_service.class), false);
            } else {
                disableComponent(context);
            }
        }
    }
}
