/*
 * Application object that, once the base class reports fork status, opens the search-history
 * database and registers broadcast receivers, and closes that database on termination. Root
 * support is initialised in onCreate before the base class starts. The battery receiver is
 * registered only when root support reports itself enabled.
 */
package ccc71.bmw;

import android.util.Log;

import app.core.TunerDbConfig;

import lib3c.app.battery_monitor.service.battery_receiver;
import lib3c.application.lib3c_application;
import lib3c.db.SearchHistoryDatabase;
import lib3c.lib3c_root;
import lib3c.overlay.widget.service.lib3c_overlay_widget_receiver;
import lib3c.widgets.lib3c_widgets_receiver;

public class application extends lib3c_application {

    public SearchHistoryDatabase database;

    @Override
    public final void reportForkStatus() {
        super.reportForkStatus();
        Object lock = SearchHistoryDatabase.lock;
        TunerDbConfig config = new TunerDbConfig();
        config.context = getApplicationContext();
        database = new SearchHistoryDatabase(this, config);

        // The battery receiver depends on root being enabled; the widget and overlay receivers
        // below are registered in every case.
        if (lib3c_root.isEnabled(this)) {
            new battery_receiver().register(this);
        }
        new lib3c_widgets_receiver().register(this);
        new lib3c_overlay_widget_receiver().register(this);
    }

    public application() {
        language = null;
    }

    @Override
    public final void onCreate() {
        // lib3c_root.init runs before super.onCreate, so root state is set up before the base
        // class's own startup.
        lib3c_root.init(this);
        super.onCreate();
    }

    /**
     * Called on termination
     */
    @Override
    public final void onTerminate() {
        super.onTerminate();
        try {
            // If reportForkStatus never ran, database is null and this call throws; the catch logs
            // that like any other destroy failure, and the field is cleared either way.
            database.destroy();
        } catch (Throwable e) {
            Log.e("demo.app.bm", "Failed to destroy DB", e);
        }
        database = null;
    }
}
