/*
 * Abstract started service for an OEM subsystem. onCreate starts a dedicated handler thread.
 * onStartCommand accepts intents carrying the OEM subsystem action and, based on the subaction
 * extra, posts an update, get or set runnable to that thread, so the work runs off the main thread
 * in arrival order. Subclasses supply the subsystem name and version, binding is refused, and
 * onDestroy stops the thread.
 */
package com.motorola.mod;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import app.core.SubsystemUpdateRunnable;
import app.core.TaskRunnable;
import app.core.SelectorRunnable;

public abstract class ModOEMSubsystemService extends Service {
    static final String ACTION_OEM_SUBSYSTEM = "com.motorola.mod.action.OEM_SUBSYSTEM";
    /**
     * The get and set strings end in a space, and the subaction is compared with equals, so the
     * extra must carry that space to match.
     */
    static final String ACTION_OEM_SUBSYSTEM_GET = "com.motorola.mod.action.OEM_SUBSYSTEM_GET ";
    static final String ACTION_OEM_SUBSYSTEM_SET = "com.motorola.mod.action.OEM_SUBSYSTEM_SET ";
    static final String ACTION_OEM_SUBSYSTEM_UPDATE = "com.motorola.mod.action.OEM_SUBSYSTEM_UPDATE";
    /**
     * Debug logging is on whenever Build.TYPE is not "user".
     */
    public static final boolean DEBUG = !"user".equals(Build.TYPE);
    public static final String EXTRA_SUBACTION = "subaction";
    private static final String TAG = "ModOEMSubsysSvc";
    public Handler handler;

    public HandlerThread handlerThread;

    public abstract String getSubsystemName();

    public abstract int getSubsystemVersion();

    /**
     * Handles a set request and returns its errno result. A subsystem that accepts set requests
     * overrides this; the base refuses them.
     */
    public int b() {
        return android.system.OsConstants.EOPNOTSUPP;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // A single thread with one Looper serialises every posted request.
        this.handlerThread = new HandlerThread("oemsubsyssvc");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // With quitSafely, messages that are already due are still delivered before the looper
        // stops, but delayed ones are not.
        this.handlerThread.quitSafely();
    }

    @Override
    public final int onStartCommand(Intent intent, int extra1, int extra2) {
        // 2 is Service.START_NOT_STICKY, which is returned for every intent whether it was handled
        // or not.
        int i = 2;
        // Any other action, or an unrecognised subaction, is ignored without posting work.
        if (ACTION_OEM_SUBSYSTEM.equals(intent.getAction())) {
            String stringExtra = intent.getStringExtra(EXTRA_SUBACTION);
            if (DEBUG) {
                Log.i(TAG, "onStartCommand: " + stringExtra);
            }
            if (ACTION_OEM_SUBSYSTEM_UPDATE.equals(stringExtra)) {
                this.handler.post(new SubsystemUpdateRunnable(this, intent));
            } else if (ACTION_OEM_SUBSYSTEM_GET.equals(stringExtra)) {
                this.handler.post(new SelectorRunnable(this, intent, 7, false));
            } else if (ACTION_OEM_SUBSYSTEM_SET.equals(stringExtra)) {
                this.handler.post(new TaskRunnable(this, intent, 10, false));
            }
        }
        return i;
    }
}
